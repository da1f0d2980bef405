package com.calnenia.pokerbattleplus.leaderboard;

import com.calnenia.pokerbattleplus.battle.BattlePlayer;

/**
 * One row of a leaderboard: the player and their 1-based position.
 */
public class BattleLeaderboardEntry {

    /**
     * 1-based: the top player holds 1, not 0.
     */
    private int position;
    private BattlePlayer player;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public BattlePlayer getPlayer() {
        return player;
    }

    public void setPlayer(BattlePlayer player) {
        this.player = player;
    }
}
