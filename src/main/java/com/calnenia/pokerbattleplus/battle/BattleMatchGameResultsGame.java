/*
 * Pairs one game's id with the player's result and the opponent's result;
 * BattleMatchGameResults.isOpponentFinished counts a null opponent result as an unfinished game.
 */
package com.calnenia.pokerbattleplus.battle;

public class BattleMatchGameResultsGame {
    private Long id;
    private BattlePlayerResult playerResult;
    private BattlePlayerResult opponentResult;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public BattlePlayerResult getPlayerResult() {
        return playerResult;
    }

    public void setPlayerResult(BattlePlayerResult playerResult) {
        this.playerResult = playerResult;
    }

    public BattlePlayerResult getOpponentResult() {
        return opponentResult;
    }

    public void setOpponentResult(BattlePlayerResult opponentResult) {
        this.opponentResult = opponentResult;
    }
}
