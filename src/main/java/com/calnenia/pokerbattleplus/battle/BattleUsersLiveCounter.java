/*
 * Holds a single number, the current player count; as an int, it reads 0 when never set.
 */
package com.calnenia.pokerbattleplus.battle;

public class BattleUsersLiveCounter {
    private int currentPlayers;

    public int getCurrentPlayers() {
        return currentPlayers;
    }

    public void setCurrentPlayers(int currentPlayers) {
        this.currentPlayers = currentPlayers;
    }
}
