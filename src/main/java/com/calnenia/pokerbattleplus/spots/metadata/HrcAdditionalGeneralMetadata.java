/*
 * Holds tournament extras for one spot: bounty per seat, payouts for single places and payouts for
 * ranges of places. The three collections start empty rather than null, and each setter replaces a
 * whole collection.
 */
package com.calnenia.pokerbattleplus.spots.metadata;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HrcAdditionalGeneralMetadata {

    /**
     * Starts as an empty HashMap, so a fresh instance never returns null here unless a setter
     * passes null.
     */
    private Map<SeatPosition, BigDecimal> seatBounties = new HashMap<>();

    private List<PrizePayout> prizePayouts = new ArrayList<>();

    /**
     * Each entry covers a band of places through its PrizePlacementRange, unlike the single-place
     * entries in prizePayouts.
     */
    private List<PrizeRangePayout> prizePayoutRanges = new ArrayList<>();

    public Map<SeatPosition, BigDecimal> getSeatBounties() {
        return seatBounties;
    }

    public void setSeatBounties(Map<SeatPosition, BigDecimal> seatBounties) {
        this.seatBounties = seatBounties;
    }

    public List<PrizeRangePayout> getPrizePayoutRanges() {
        return prizePayoutRanges;
    }

    public void setPrizePayoutRanges(List<PrizeRangePayout> prizePayoutRanges) {
        this.prizePayoutRanges = prizePayoutRanges;
    }

    public List<PrizePayout> getPrizePayouts() {
        return prizePayouts;
    }

    public void setPrizePayouts(List<PrizePayout> prizePayouts) {
        this.prizePayouts = prizePayouts;
    }
}
