/*
 * Mutable description of a battle participant: id, username, Elo rating, creation time in epoch
 * milliseconds and whether an avatar exists. The empty constructor leaves every field unset, and
 * the full constructor assigns all five.
 */
package com.calnenia.pokerbattleplus.battle;

import java.util.Date;

public class BattlePlayer {
    private Long id;
    private String username;
    private Integer elo;
    private Long createTimeInMillis;
    private boolean avatarProvided;

    @SuppressWarnings("unused")
    public BattlePlayer() {
    }

    public BattlePlayer(Long id, String username, Integer elo, Long createTimeInMillis, boolean avatarProvided) {
        this.id = id;
        this.username = username;
        this.elo = elo;
        this.createTimeInMillis = createTimeInMillis;
        this.avatarProvided = avatarProvided;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Builds the label for the current user; for example, username "ace" gives "You (ace)", and a
     * null username prints as "null".
     */
    public String getYouDisplay() {
        return "You (" + getUsername() + ")";
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Wraps the epoch milliseconds in a new Date on each call; throws on unboxing when
     * createTimeInMillis is null.
     */
    public Date getCreateTime() {
        return new Date(createTimeInMillis);
    }

    public Long getCreateTimeInMillis() {
        return createTimeInMillis;
    }

    public void setCreateTimeInMillis(Long createTimeInMillis) {
        this.createTimeInMillis = createTimeInMillis;
    }

    public Integer getElo() {
        return elo;
    }

    public void setElo(Integer elo) {
        this.elo = elo;
    }

    public boolean isAvatarProvided() {
        return avatarProvided;
    }

    public void setAvatarProvided(boolean avatarProvided) {
        this.avatarProvided = avatarProvided;
    }
}
