package com.calnenia.pokerbattleplus.battle;

import java.util.ArrayList;
import java.util.List;

/**
 * All players in short form; a new instance holds an empty list, so callers can iterate it
 * without a null check.
 */
public class GetAllBattlePlayersShortDetails {
    private List<GetAllBattlePlayersShortDetail> players = new ArrayList<>();

    public List<GetAllBattlePlayersShortDetail> getPlayers() {
        return players;
    }

    /**
     * Replaces the list outright, so passing null undoes the empty-list default.
     */
    public void setPlayers(List<GetAllBattlePlayersShortDetail> players) {
        this.players = players;
    }
}
