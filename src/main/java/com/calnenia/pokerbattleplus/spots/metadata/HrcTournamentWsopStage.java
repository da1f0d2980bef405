/*
 * Lists WSOP tournament stages from day one to the final table. Their declaration order follows
 * that progression, which is what ordinal() and values() reflect.
 */
package com.calnenia.pokerbattleplus.spots.metadata;

public enum HrcTournamentWsopStage {

    DAY_ONE("Day 1"),
    FIFTY_PERCENT_LEFT("50% Left"),
    NEAR_BUBBLE("Near Bubble"),
    POST_BUBBLE("Post Bubble"),
    FINAL_THREE_TABLES("Final 3 Tables"),
    FINAL_TWO_TABLES("Final 2 Tables"),
    FINAL_TABLE("Final Table"),
    ;

    private final String label;

    HrcTournamentWsopStage(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
