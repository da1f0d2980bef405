/*
 * Wraps a fraction from 0 to 1 and sorts it into bands: correct at 0.90 and above, ok from 0.75 to
 * below 0.90, and mistake below 0.75, comparing as float.
 */
package com.calnenia.pokerbattleplus.trainer;

import java.math.BigDecimal;

public class GtorScore {


    //value between 0 and 1
    private BigDecimal percentageFrom0To1;

    public GtorScore() {

    }

    public GtorScore(BigDecimal percentageFrom0To1) {
        this.percentageFrom0To1 = percentageFrom0To1;
    }

    public BigDecimal getPercentageFrom0To1() {
        return percentageFrom0To1;
    }

    /**
     * Scales to a percentage, e.g. 0.85 becomes 85.00; with the no-arg constructor the field is
     * null and this throws.
     */
    public BigDecimal getPercentageFrom0To100() {
        return percentageFrom0To1.multiply(new BigDecimal(100));
    }

    public boolean isCorrect() {
        return percentageFrom0To1.floatValue() >= getCorrectLevel();
    }

    public boolean isCorrectOnly() {
        return percentageFrom0To1.floatValue() >= getCorrectLevel();
    }

    /**
     * Counts the correct band too, so 0.95 passes isOk but not isOkOnly.
     */
    public boolean isOk() {
        return percentageFrom0To1.floatValue() >= getOkLevel();
    }

    public boolean isOkOnly() {
        return percentageFrom0To1.floatValue() >= getOkLevel() && percentageFrom0To1.floatValue() < getCorrectLevel();
    }

    public boolean isMistake() {
        return percentageFrom0To1.floatValue() < getOkLevel();
    }

    public boolean isMistakeOnly() {
        return percentageFrom0To1.floatValue() < getOkLevel();
    }

    public float getCorrectLevel() {
        return 0.90f;
    }

    public float getOkLevel() {
        return 0.75f;
    }
}
