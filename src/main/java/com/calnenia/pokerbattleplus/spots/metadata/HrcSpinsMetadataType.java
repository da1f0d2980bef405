/*
 * Lists the spins formats, each with a label and an out-of-context label. For all three constants
 * the two strings are identical.
 */
package com.calnenia.pokerbattleplus.spots.metadata;

public enum HrcSpinsMetadataType {

    CLASSIC("Classic", "Classic"),
    ANTE("Ante", "Ante"),
    SIX_MAX("6-MAX", "6-MAX"),
    ;

    private String label;
    private String outOfContextLabel;

    HrcSpinsMetadataType(String label, String outOfContextLabel) {
        this.label = label;
        this.outOfContextLabel = outOfContextLabel;
    }

    public String getOutOfContextLabel() {
        return outOfContextLabel;
    }

    public String getLabel() {
        return label;
    }
}
