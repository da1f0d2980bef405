/*
 * Lists the kinds of preflop situation, each with a display label. A static set of the constants'
 * names lets isPreflopAction tell whether a string names one of them.
 */
package com.calnenia.pokerbattleplus.trainer.game;

import java.util.HashSet;
import java.util.Set;

public enum PreflopActionType {

    RFI("RFI"),
    VS_OPEN("vs Open"),
    VS_LIMP("vs Limp"),
    VS_ALLIN("vs All In"),
    VS_THREEBET("vs 3-BET"),
    VS_FOURBET("vs 4-BET"),
    VS_FIVEBET("vs 5-BET"),
    VS_ISO("vs ISO"),
    VS_REJAM("vs Rejam"),
    VS_RAISE_CALL("vs Raise Call"),
    VS_SQUEEZE("vs Squeeze"),
    FROM_START("FROM START");

    /**
     * Filled once in the static block from values(), so it always holds exactly one name per
     * constant.
     */
    private static final Set<String> ALL_NAMES;

    static {
        ALL_NAMES = new HashSet<>();
        for (PreflopActionType action : values()) {
            ALL_NAMES.add(action.name());
        }
    }

    /**
     * Matches the constant names exactly and case-sensitively, not the labels: "VS_OPEN" returns
     * true, while "vs Open" and "vs_open" return false. A null argument returns false, because
     * HashSet.contains accepts null.
     */
    public static boolean isPreflopAction(String action) {
        return ALL_NAMES.contains(action);
    }

    private final String label;

    PreflopActionType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
