/*
 * Holds the payout for one finishing place, as a percentage on a 0 to 100 scale and as an amount.
 * The no-argument constructor leaves place at 0 and both amounts null. Nothing here ties the
 * percentage to the amount.
 */
package com.calnenia.pokerbattleplus.spots.metadata;

import java.math.BigDecimal;

public class PrizePayout {

    private int place;
    /**
     * On a 0 to 100 scale, so 25 means a quarter, not 0.25.
     */
    private BigDecimal prizePercentageFrom0To100;
    private BigDecimal prize;

    public PrizePayout() {
    }

    public PrizePayout(int place, BigDecimal prizePercentageFrom0To100, BigDecimal prize) {
        this.place = place;
        this.prizePercentageFrom0To100 = prizePercentageFrom0To100;
        this.prize = prize;
    }

    public int getPlace() {
        return place;
    }

    public void setPlace(int place) {
        this.place = place;
    }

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
