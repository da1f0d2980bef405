package com.calnenia.pokerbattleplus.battle;

/**
 * A player's id and name, as listed for the opponent name suggestions.
 */
public class GetAllBattlePlayersShortDetail {
    /**
     * Boxed Long, so an id missing from the server's answer reads as null rather than 0.
     */
    private Long id;
    private String username;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
