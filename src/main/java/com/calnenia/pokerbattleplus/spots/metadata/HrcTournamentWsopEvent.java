/*
 * Names the two WSOP tournament events a spot can belong to, each with a display label.
 */
package com.calnenia.pokerbattleplus.spots.metadata;

public enum HrcTournamentWsopEvent {

    MAIN("Main"),
    MINI("Mini");

    private String label;

    HrcTournamentWsopEvent(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
