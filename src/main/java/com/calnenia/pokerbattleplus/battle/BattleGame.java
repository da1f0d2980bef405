/*
 * Mutable holder for one game inside a battle: the range game being played, the result recorded
 * for the player and the one for the opponent, and the hero action stored for when the game's time
 * runs out. It has only plain getters and setters with no checks, so any field may be null.
 */
package com.calnenia.pokerbattleplus.battle;

import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGame;
import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGameHeroAction;

public class BattleGame {
    private Long id;
    private GtoRangeGame game;
    private BattlePlayerResult playerResult;
    private BattlePlayerResult opponentResult;
    /**
     * Action stored against the game's timeout; nothing in this class applies it or compares it
     * with the results.
     */
    private GtoRangeGameHeroAction chosenActionForGameTimeout;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public GtoRangeGame getGame() {
        return game;
    }

    public void setGame(GtoRangeGame game) {
        this.game = game;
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

    public GtoRangeGameHeroAction getChosenActionForGameTimeout() {
        return chosenActionForGameTimeout;
    }

    public void setChosenActionForGameTimeout(GtoRangeGameHeroAction chosenActionForGameTimeout) {
        this.chosenActionForGameTimeout = chosenActionForGameTimeout;
    }
}
