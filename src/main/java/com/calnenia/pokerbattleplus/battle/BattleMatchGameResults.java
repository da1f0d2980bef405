/*
 * Mutable record of a match's results: both players, status, game type, timing fields, the
 * per-game result pairs and the summary statistics. Time per game is held both in milliseconds and
 * in seconds. Every member except isOpponentFinished is a plain accessor. isOpponentFinished scans
 * the game list to tell whether the opponent has a result in every game.
 */
package com.calnenia.pokerbattleplus.battle;

import com.calnenia.pokerbattleplus.trainer.game.GameType;

import java.util.List;

public class BattleMatchGameResults {
    private Long id;
    private BattleMatchStatus status;
    private BattlePlayer player;
    private BattlePlayer opponent;
    /**
     * Must be set before isOpponentFinished is called, since that method iterates the list
     * directly.
     */
    private List<BattleMatchGameResultsGame> games;
    private BattleMatchGameResultsStatistics statistics;
    private Long millisecondsPerGame;
    /**
     * Stored separately from millisecondsPerGame; no code here keeps the two consistent.
     */
    private Long secondsPerGame;
    private GameType gameType;
    private Long createTimeInMillisecondsFromEpoch;
    private Long startTimeInMillisecondsFromEpoch;
    private Long endTimeInMillisecondsFromEpoch;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public BattleMatchStatus getStatus() {
        return status;
    }

    public void setStatus(BattleMatchStatus status) {
        this.status = status;
    }

    public BattlePlayer getPlayer() {
        return player;
    }

    public void setPlayer(BattlePlayer player) {
        this.player = player;
    }

    public BattlePlayer getOpponent() {
        return opponent;
    }

    public void setOpponent(BattlePlayer opponent) {
        this.opponent = opponent;
    }

    public List<BattleMatchGameResultsGame> getGames() {
        return games;
    }

    public void setGames(List<BattleMatchGameResultsGame> games) {
        this.games = games;
    }

    public BattleMatchGameResultsStatistics getStatistics() {
        return statistics;
    }

    public void setStatistics(BattleMatchGameResultsStatistics statistics) {
        this.statistics = statistics;
    }

    public Long getMillisecondsPerGame() {
        return millisecondsPerGame;
    }

    public void setMillisecondsPerGame(Long millisecondsPerGame) {
        this.millisecondsPerGame = millisecondsPerGame;
    }

    public Long getSecondsPerGame() {
        return secondsPerGame;
    }

    public void setSecondsPerGame(Long secondsPerGame) {
        this.secondsPerGame = secondsPerGame;
    }

    public GameType getGameType() {
        return gameType;
    }

    public void setGameType(GameType gameType) {
        this.gameType = gameType;
    }

    public Long getCreateTimeInMillisecondsFromEpoch() {
        return createTimeInMillisecondsFromEpoch;
    }

    public void setCreateTimeInMillisecondsFromEpoch(Long createTimeInMillisecondsFromEpoch) {
        this.createTimeInMillisecondsFromEpoch = createTimeInMillisecondsFromEpoch;
    }

    public Long getStartTimeInMillisecondsFromEpoch() {
        return startTimeInMillisecondsFromEpoch;
    }

    public void setStartTimeInMillisecondsFromEpoch(Long startTimeInMillisecondsFromEpoch) {
        this.startTimeInMillisecondsFromEpoch = startTimeInMillisecondsFromEpoch;
    }

    public Long getEndTimeInMillisecondsFromEpoch() {
        return endTimeInMillisecondsFromEpoch;
    }

    public void setEndTimeInMillisecondsFromEpoch(Long endTimeInMillisecondsFromEpoch) {
        this.endTimeInMillisecondsFromEpoch = endTimeInMillisecondsFromEpoch;
    }

    /**
     * Returns true when every game has an opponent result and stops at the first game without one.
     * An empty list gives true because the loop never runs. For example, with three games where
     * the second has no opponent result, it returns false after two checks. The player's own
     * results are not examined.
     */
    public boolean isOpponentFinished() {
        for (final BattleMatchGameResultsGame game : this.games) {
            if (game.getOpponentResult() == null) {
                return false;
            }
        }
        return true;
    }
}
