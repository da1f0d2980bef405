/*
 * Lifecycle states a BattleChallenge can report: waiting, accepted or rejected.
 */
package com.calnenia.pokerbattleplus.battle.challenges;

public enum BattleChallengeStatus {
    WAITING_FOR_OPPONENT,
    ACCEPTED,
    REJECTED
}
