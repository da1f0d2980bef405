/*
 * Immutable amount in big blinds backed by a BigDecimal that every constructor forces to two
 * decimals with HALF_UP rounding, so 1.005 is stored as 1.01. Arithmetic methods return new
 * instances whose results are rounded to that same scale. Equality and hashing compare the
 * two-decimal values, so 2 and 2.00 are equal.
 */
package com.calnenia.pokerbattleplus.trainer.game;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;

public class BigBlindValue {

    private static final int DEFAULT_SCALE = 2;
    private static final RoundingMode ROUNDING_MODE = RoundingMode.HALF_UP;

    private final BigDecimal bigDecimal;
    private final int scaleToUse = DEFAULT_SCALE;

    public BigBlindValue(Integer amount) {
        this.bigDecimal = new BigDecimal(amount).setScale(scaleToUse, ROUNDING_MODE);
    }

    public BigBlindValue(Long amount) {
        this.bigDecimal = new BigDecimal(amount).setScale(scaleToUse, ROUNDING_MODE);
    }

    public BigBlindValue(BigDecimal amount) {

        this.bigDecimal = amount.setScale(scaleToUse, ROUNDING_MODE);
    }

    public static BigBlindValue ZERO() {
        return new BigBlindValue(0);
    }

    public BigBlindValue divide(Long value) {
        // Divides to two decimals HALF_UP, e.g. 10 / 3 gives 3.33; a zero divisor throws
        // ArithmeticException.
        BigDecimal result = bigDecimal.divide(new BigDecimal(value), DEFAULT_SCALE, RoundingMode.HALF_UP);
        return new BigBlindValue(result);
    }

    public BigBlindValue divide(BigDecimal value) {
        BigDecimal result = bigDecimal.divide(value, DEFAULT_SCALE, RoundingMode.HALF_UP);
        return new BigBlindValue(result);
    }


    @Override
    public String toString() {
        return getLabel(DEFAULT_SCALE);
    }

    /**
     * Rounds to requiredScale and drops an all-zero fraction, e.g. 2.50 at scale 1 gives 2.5 and
     * 3.00 at scale 2 gives 3, while 2.50 at scale 2 stays 2.50.
     */
    public String getLabel(int requiredScale) {

        //always round
        String label = toBigDecimal().setScale(requiredScale, RoundingMode.HALF_UP).toString();
        if(label.endsWith(".0")) {
            label = label.replace(".0", "");
        } else if(label.endsWith(".00")) {
            label = label.replace(".00", "");
        }

        return label;
    }

    public BigDecimal toBigDecimal() {
        return bigDecimal.setScale(DEFAULT_SCALE, ROUNDING_MODE);
    }

    public BigBlindValue add(BigBlindValue other) {
        return new BigBlindValue(bigDecimal.add(other.bigDecimal).setScale(scaleToUse, ROUNDING_MODE));
    }

    public boolean isEquivalentTo(BigBlindValue other) {
        return toBigDecimal().equals(other.toBigDecimal());
    }

    public BigBlindValue minus(BigBlindValue other) {
        return new BigBlindValue(bigDecimal.subtract(other.bigDecimal));
    }

    /**
     * The product is rounded by the constructor, e.g. 1.25 times 1.25 is 1.5625 and is stored as
     * 1.56.
     */
    public BigBlindValue multiply(BigBlindValue other) {
        return new BigBlindValue(bigDecimal.multiply(other.bigDecimal));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BigBlindValue that = (BigBlindValue) o;
        // BigDecimal.equals also compares scale, so both sides are forced to two decimals first;
        // this lets 1.5 and 1.50 match.
        return Objects.equals(this.toBigDecimal(), that.toBigDecimal());
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.toBigDecimal());
    }

}
