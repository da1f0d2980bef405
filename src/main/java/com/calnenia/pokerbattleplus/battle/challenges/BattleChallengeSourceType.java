/*
 * Tells whether a challenge began as a rematch or a direct challenge, each with a display label.
 */
package com.calnenia.pokerbattleplus.battle.challenges;

public enum BattleChallengeSourceType {

    REMATCH("Rematch"),
    CHALLENGE("Challenge");

    private final String label;

    BattleChallengeSourceType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
