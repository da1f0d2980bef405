package com.calnenia.pokerbattleplus.leaderboard;

import com.calnenia.pokerbattleplus.battle.BattlePlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Data holder class for a leaderboard
 */
public class BattleLeaderboard {

    private BattlePlayer battlePlayer;
    private List<BattleLeaderboardEntry> topEntries;
    private List<BattleLeaderboardEntry> surroundingEntries;

    /**
     * Gets the battle player.
     * @return battle player
     */
    public BattlePlayer getBattlePlayer() {
        return battlePlayer;
    }

    /**
     * Sets the battle player.
     * @param battlePlayer player
     */
    public void setBattlePlayer(BattlePlayer battlePlayer) {
        this.battlePlayer = battlePlayer;
    }

    /**
     * Gets the top leaderboard entries
     * @return top leaderboard entries
     */
    public List<BattleLeaderboardEntry> getTopEntries() {
        // Never returns null: a missing list is replaced by a new empty one that is stored, so
        // entries added to the returned list stay on this object.
        if (null == topEntries) {
            topEntries = new ArrayList<>();
        }
        return topEntries;
    }

    /**
     * Sets the top leaderboard entries
     * @param topEntries top leaderboard entries
     */
    public void setTopEntries(List<BattleLeaderboardEntry> topEntries) {
        // Null is accepted here; the next getTopEntries call swaps it for an empty list.
        this.topEntries = topEntries;
    }

    /**
     * Gets the entries surrounding the player
     * @return entries surrounding the player
     */
    public List<BattleLeaderboardEntry> getSurroundingEntries() {
        // Same lazy rule as getTopEntries: callers can iterate without a null check, and additions
        // to the returned list are kept.
        if (null == surroundingEntries) {
            surroundingEntries = new ArrayList<>();
        }
        return surroundingEntries;
    }

    /**
     * Sets the entries surrounding the player
     * @param surroundingEntries entries surrounding the player
     */
    public void setSurroundingEntries(List<BattleLeaderboardEntry> surroundingEntries) {
        this.surroundingEntries = surroundingEntries;
    }
}
