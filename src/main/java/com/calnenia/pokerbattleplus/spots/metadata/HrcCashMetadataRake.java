/*
 * Lists the rake levels a cash spot can carry, each with a full label and a shorter label for
 * tight display. Both labels are fixed per constant.
 */
package com.calnenia.pokerbattleplus.spots.metadata;

public enum HrcCashMetadataRake {
    NL50("No Limit 50", "NL 50"),
    NL500("No Limit 500", "NL 500"),
    NL50GG("No Limit 50 GG", "NL 50GG"),
    NL1KGG("No Limit 1k GG", "NL 1kGG"),
    LIVE("Live", "LIVE"),
    ;

    private String label;
    private String shorterLabel;

    HrcCashMetadataRake(String label, String shorterLabel) {
        this.label = label;
        this.shorterLabel = shorterLabel;
    }

    public String getShorterLabel() {
        return shorterLabel;
    }

    public String getLabel() {
        return label;
    }
}
