/*
 * Summary of a match: Elo before and after for both sides, EV loss and the count of correct
 * answers per side, and which side won. The outcome is not stored as a flag. isWin, isLost and
 * isDraw read it from which of the two winner fields is non-null.
 */
package com.calnenia.pokerbattleplus.battle;

import java.math.BigDecimal;

public class BattleMatchGameResultsStatistics {
    private Integer playerEloBeforeMatch;
    private Integer playerEloAfterMatch;
    private Integer opponentEloBeforeMatch;
    private Integer opponentEloAfterMatch;
    /**
     * BigDecimal keeps exact decimal values; compare these with compareTo, since equals also
     * compares scale.
     */
    private BigDecimal playerEvLoss;
    private BigDecimal opponentEvLoss;
    /**
     * Primitive, so a count that is never set reads as 0 rather than null.
     */
    private int playerCountCorrect;
    private int opponentCountCorrect;
    /**
     * Setting this marks the player as winner; isWin only tests it for null and never inspects the
     * object inside.
     */
    private BattlePlayer winnerPlayer;
    private BattlePlayer winnerOpponent;

    public Integer getPlayerEloBeforeMatch() {
        return playerEloBeforeMatch;
    }

    public void setPlayerEloBeforeMatch(Integer playerEloBeforeMatch) {
        this.playerEloBeforeMatch = playerEloBeforeMatch;
    }

    public Integer getPlayerEloAfterMatch() {
        return playerEloAfterMatch;
    }

    public void setPlayerEloAfterMatch(Integer playerEloAfterMatch) {
        this.playerEloAfterMatch = playerEloAfterMatch;
    }

    public Integer getOpponentEloBeforeMatch() {
        return opponentEloBeforeMatch;
    }

    public void setOpponentEloBeforeMatch(Integer opponentEloBeforeMatch) {
        this.opponentEloBeforeMatch = opponentEloBeforeMatch;
    }

    public Integer getOpponentEloAfterMatch() {
        return opponentEloAfterMatch;
    }

    public void setOpponentEloAfterMatch(Integer opponentEloAfterMatch) {
        this.opponentEloAfterMatch = opponentEloAfterMatch;
    }

    public BigDecimal getPlayerEvLoss() {
        return playerEvLoss;
    }

    public void setPlayerEvLoss(BigDecimal playerEvLoss) {
        this.playerEvLoss = playerEvLoss;
    }

    public BigDecimal getOpponentEvLoss() {
        return opponentEvLoss;
    }

    public void setOpponentEvLoss(BigDecimal opponentEvLoss) {
        this.opponentEvLoss = opponentEvLoss;
    }

    public int getPlayerCountCorrect() {
        return playerCountCorrect;
    }

    public void setPlayerCountCorrect(int playerCountCorrect) {
        this.playerCountCorrect = playerCountCorrect;
    }

    public int getOpponentCountCorrect() {
        return opponentCountCorrect;
    }

    public void setOpponentCountCorrect(int opponentCountCorrect) {
        this.opponentCountCorrect = opponentCountCorrect;
    }

    /**
     * A draw means neither winner field is set. The three checks are independent, so if both
     * fields were set, isWin and isLost would both return true and isDraw would return false.
     */
    public boolean isDraw() {
        return getWinnerPlayer() == null && getWinnerOpponent() == null;
    }

    public boolean isWin() {
        return getWinnerPlayer() != null;
    }

    public boolean isLost() {
        return getWinnerOpponent() != null;
    }

    public BattlePlayer getWinnerPlayer() {
        return winnerPlayer;
    }

    public void setWinnerPlayer(BattlePlayer winnerPlayer) {
        this.winnerPlayer = winnerPlayer;
    }

    public BattlePlayer getWinnerOpponent() {
        return winnerOpponent;
    }

    public void setWinnerOpponent(BattlePlayer winnerOpponent) {
        this.winnerOpponent = winnerOpponent;
    }
}
