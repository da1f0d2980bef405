/*
 * States a battle match passes through; isPastWaitingForOpponent is true for IN_PROGRESS and
 * FINISHED.
 */
package com.calnenia.pokerbattleplus.battle;

public enum BattleMatchStatus {
    WAITING_FOR_OPPONENT,
    IN_PROGRESS,
    FINISHED;

    public boolean isPastWaitingForOpponent() {
        return this != WAITING_FOR_OPPONENT;
    }
}
