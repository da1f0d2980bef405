/*
 * Tells whether a player's game result came from a submitted answer or from the time running out.
 */
package com.calnenia.pokerbattleplus.battle;

public enum BattlePlayerAnswerType {
    ANSWER_SUBMITTED,
    TIMEOUT
}
