/*
 * Splits stack sizes into three half-open ranges, [0,15), [15,60) and [60,500), where each maximum
 * equals the next minimum.
 */
package com.calnenia.pokerbattleplus.spots.metadata;

public enum StacksizeClassification {

    SMALL(0, 15),
    MEDIUM(15, 60),
    LARGE(60, 500);

    /**
     * Inclusive lower and exclusive upper bounds mean a stack of exactly 15 is MEDIUM and exactly
     * 60 is LARGE.
     */
    private final int minimumStacksizeInclusive;
    private final int maximumStacksizeExclusive;

    StacksizeClassification(int minimumStacksizeInclusive, int maximumStacksizeExclusive) {
        this.minimumStacksizeInclusive = minimumStacksizeInclusive;
        this.maximumStacksizeExclusive = maximumStacksizeExclusive;
    }

    public int getMinimumStacksizeInclusive() {
        return minimumStacksizeInclusive;
    }

    public int getMaximumStacksizeExclusive() {
        return maximumStacksizeExclusive;
    }
}
