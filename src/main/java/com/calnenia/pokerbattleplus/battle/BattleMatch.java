/*
 * Mutable model of a battle match between a player and an opponent, with server-side times, a
 * per-game time limit, status, Elo before and after, statistics and the list of games. The getters
 * marked @JsonIgnore compute values and are left out of Jackson serialization.
 * initializeDeviceStartTime moves the server start onto the device clock.
 * getMillisecondsBeforeBattleStarts needs that device start to be set first, by that method, by
 * carryOverStateFrom or by the setter. carryOverStateFrom copies the device start from another
 * instance so a replacement object keeps it.
 */
package com.calnenia.pokerbattleplus.battle;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

public class BattleMatch {
    private Long id;
    private Long createTimeInMillisecondsFromEpoch;
    /**
     * Server clock reading; initializeDeviceStartTime subtracts it from the device clock to get
     * the offset between the two clocks.
     */
    private Long serverTimeInMillisecondsFromEpoch;
    private Long startTimeInMillisecondsFromEpoch;
    /**
     * Per-game time limit in milliseconds; getSecondsPerGame turns it into whole seconds.
     */
    private Long millisecondsPerGame;
    private BattleMatchStatus status;
    private BattlePlayer player;
    private BattlePlayer opponent;
    private Integer playerEloBeforeMatch;
    private Integer playerEloAfterMatch;
    private Integer opponentEloBeforeMatch;
    private Integer opponentEloAfterMatch;
    private BattleMatchGameResultsStatistics statistics;
    private List<BattleGame> battleGames;
    /**
     * Start time expressed on the device clock; null until initializeDeviceStartTime,
     * carryOverStateFrom or the setter fills it.
     */
    private Long deviceStartTimeInMillisecondsFromEpoch;
    private Long endTimeInMillisecondsFromEpoch;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCreateTimeInMillisecondsFromEpoch() {
        return createTimeInMillisecondsFromEpoch;
    }

    public void setCreateTimeInMillisecondsFromEpoch(Long createTimeInMillisecondsFromEpoch) {
        this.createTimeInMillisecondsFromEpoch = createTimeInMillisecondsFromEpoch;
    }

    public Long getServerTimeInMillisecondsFromEpoch() {
        return serverTimeInMillisecondsFromEpoch;
    }

    public void setServerTimeInMillisecondsFromEpoch(Long serverTimeInMillisecondsFromEpoch) {
        this.serverTimeInMillisecondsFromEpoch = serverTimeInMillisecondsFromEpoch;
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

    public Long getMillisecondsPerGame() {
        return millisecondsPerGame;
    }

    public void setMillisecondsPerGame(Long millisecondsPerGame) {
        this.millisecondsPerGame = millisecondsPerGame;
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

    public BattleMatchGameResultsStatistics getStatistics() {
        return statistics;
    }

    public void setStatistics(BattleMatchGameResultsStatistics statistics) {
        this.statistics = statistics;
    }

    /**
     * Creates and stores an empty list on the first read when none was set, so callers can add to
     * the returned list directly. The setter can still store null, and the next get replaces it
     * with a new empty list.
     */
    public List<BattleGame> getBattleGames() {
        if (battleGames == null) {
            battleGames = new ArrayList<>();
        }
        return battleGames;
    }

    public void setBattleGames(List<BattleGame> battleGames) {
        this.battleGames = battleGames;
    }

    public Long getDeviceStartTimeInMillisecondsFromEpoch() {
        return deviceStartTimeInMillisecondsFromEpoch;
    }

    public void setDeviceStartTimeInMillisecondsFromEpoch(Long deviceStartTimeInMillisecondsFromEpoch) {
        this.deviceStartTimeInMillisecondsFromEpoch = deviceStartTimeInMillisecondsFromEpoch;
    }

    /**
     * Returns without change when there is no start time. Otherwise it shifts the server start by
     * the offset between the device clock and the server clock. For example, server time
     * 1,000,000, device now 1,000,500 and start 1,060,000 give a diff of 500 and a device start of
     * 1,060,500. If the start is set but the server time is null, the method fails on unboxing.
     */
    public void initializeDeviceStartTime() {
        if (this.startTimeInMillisecondsFromEpoch == null) {
            return;
        }
        final long diff = System.currentTimeMillis() - this.serverTimeInMillisecondsFromEpoch;
        this.setDeviceStartTimeInMillisecondsFromEpoch(this.startTimeInMillisecondsFromEpoch + diff);
    }

    /**
     * Negative once the start has passed. Fails on unboxing if the device start time was never
     * set. Derived, so left out of JSON.
     */
    @JsonIgnore
    public long getMillisecondsBeforeBattleStarts() {
        return getDeviceStartTimeInMillisecondsFromEpoch() - System.currentTimeMillis();
    }

    /**
     * Leaves out the create time, statistics, device start and end time; nested objects print
     * through their own toString.
     */
    @Override
    public String toString() {
        return "{" +
                "id=" + id +
                ", serverTimeInMillisecondsFromEpoch=" + serverTimeInMillisecondsFromEpoch +
                ", startTimeInMillisecondsFromEpoch=" + startTimeInMillisecondsFromEpoch +
                ", millisecondsPerGame=" + millisecondsPerGame +
                ", status=" + status +
                ", player=" + player +
                ", opponent=" + opponent +
                ", playerEloBeforeMatch=" + playerEloBeforeMatch +
                ", playerEloAfterMatch=" + playerEloAfterMatch +
                ", opponentEloBeforeMatch=" + opponentEloBeforeMatch +
                ", opponentEloAfterMatch=" + opponentEloAfterMatch +
                ", battleGames=" + battleGames +
                '}';
    }

    /**
     * Copies only the device start time, so a new instance keeps the device start computed on the
     * old one. A null value on the other instance overwrites the current value.
     */
    public void carryOverStateFrom(final BattleMatch other) {
        this.setDeviceStartTimeInMillisecondsFromEpoch(other.getDeviceStartTimeInMillisecondsFromEpoch());
    }

    /**
     * Integer division truncates, so 7,500 ms gives 7. Fails on unboxing if millisecondsPerGame is
     * null.
     */
    @JsonIgnore
    public long getSecondsPerGame() {
        return getMillisecondsPerGame() / 1000;
    }
}
