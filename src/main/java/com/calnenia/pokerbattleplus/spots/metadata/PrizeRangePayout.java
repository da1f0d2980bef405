/*
 * Holds one payout that applies to every place in a band, as a percentage on a 0 to 100 scale and
 * as an amount. The band field is exposed through accessors named prizeCategory rather than
 * placementRange. The no-argument constructor leaves all three values null.
 */
package com.calnenia.pokerbattleplus.spots.metadata;

import java.math.BigDecimal;

public class PrizeRangePayout {

    private PrizePlacementRange placementRange;
    private BigDecimal prizePercentageFrom0To100;
    private BigDecimal prize;

    public PrizeRangePayout() {
    }

    public PrizeRangePayout(PrizePlacementRange placementRange, BigDecimal prizePercentageFrom0To100, BigDecimal prize) {
        this.placementRange = placementRange;
        this.prizePercentageFrom0To100 = prizePercentageFrom0To100;
        this.prize = prize;
    }

    /**
     * Returns the placementRange field under the prizeCategory name, so search for both names when
     * tracing its use.
     */
    public PrizePlacementRange getPrizeCategory() {
        return placementRange;
    }

    public void setPrizeCategory(PrizePlacementRange placementRange) {
        this.placementRange = placementRange;
    }

    /**
     * Same 0 to 100 scale as PrizePayout, so 10 means ten percent of the pool.
     */
    public BigDecimal getPrizePercentageFrom0To100() {
        return prizePercentageFrom0To100;
    }

    public void setPrizePercentageFrom0To100(BigDecimal prizePercentageFrom0To100) {
        this.prizePercentageFrom0To100 = prizePercentageFrom0To100;
    }

    public BigDecimal getPrize() {
        return prize;
    }

    public void setPrize(BigDecimal prize) {
        this.prize = prize;
    }
}
