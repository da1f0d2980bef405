/*
 * Holds an inclusive band of finishing places used by PrizeRangePayout. Both bounds default to 0,
 * and nothing checks that one exceeds the other.
 */
package com.calnenia.pokerbattleplus.spots.metadata;

public class PrizePlacementRange {

    private int lowerInclusive;
    private int upperInclusive;

    public PrizePlacementRange(){

    }

    /**
     * The arguments come upper first, then lower, the reverse of the field declarations, so new
     * PrizePlacementRange(5, 3) sets upper 5 and lower 3.
     */
    public PrizePlacementRange(int upperInclusive, int lowerInclusive){
        super();
        this.lowerInclusive = lowerInclusive;
        this.upperInclusive = upperInclusive;
    }

    public int getLowerInclusive() {
        return lowerInclusive;
    }

    public void setLowerInclusive(int lowerInclusive) {
        this.lowerInclusive = lowerInclusive;
    }

    public int getUpperInclusive() {
        return upperInclusive;
    }

    public void setUpperInclusive(int upperInclusive) {
        this.upperInclusive = upperInclusive;
    }

    /**
     * True when the bounds differ: (4, 4) is a single place and gives false, while (9, 5) gives
     * true. A default instance is (0, 0) and gives false.
     */
    public boolean isRange() {
        return this.lowerInclusive != this.upperInclusive;
    }
}
