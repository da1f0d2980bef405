/*
 * Lists the cash game variants, each with a label and a label meant for use out of context. For
 * both constants these two strings are the same.
 */
package com.calnenia.pokerbattleplus.spots.metadata;

public enum HrcCashMetadataType {
    CLASSIC("Classic", "Classic"),
    ANTE("Ante", "Ante");

    private String label;
    private String outOfContextLabel;

    HrcCashMetadataType(String label, String outOfContextLabel) {
        this.label = label;
        this.outOfContextLabel = outOfContextLabel;
    }

    public String getLabel() {
        return label;
    }

    public String getOutOfContextLabel() {
        return outOfContextLabel;
    }
}
