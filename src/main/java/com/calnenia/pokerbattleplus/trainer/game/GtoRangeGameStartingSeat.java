/*
 * Describes one seat's starting state: its position, its starting stack measured in big blinds,
 * and a classification of that stack size. The fields are bound from JSON (keys s, stacksize and
 * c) through plain getters and setters, with no checks, so any of them may be null.
 */
package com.calnenia.pokerbattleplus.trainer.game;

import com.calnenia.pokerbattleplus.spots.metadata.SeatPosition;
import com.calnenia.pokerbattleplus.spots.metadata.StacksizeClassification;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

public class GtoRangeGameStartingSeat {

    @JsonProperty("s")
    private SeatPosition seat;

    /**
     * The JSON key is "stacksize", but the field name and getter carry the longer name, so code
     * and JSON use different names for the same value.
     */
    @JsonProperty("stacksize")
    private BigDecimal stacksizeStartingAmountBigBlind;

    /**
     * Stored independently of the stack amount; nothing here derives it from the stack or keeps
     * the two consistent.
     */
    @JsonProperty("c")
    private StacksizeClassification stacksizeClassification;


    public SeatPosition getSeat() {
        return seat;
    }

    public void setSeat(SeatPosition seat) {
        this.seat = seat;
    }

    public StacksizeClassification getStacksizeClassification() {
        return stacksizeClassification;
    }

    public void setStacksizeClassification(StacksizeClassification stacksizeClassification) {
        this.stacksizeClassification = stacksizeClassification;
    }

    public BigDecimal getStacksizeStartingAmountBigBlind() {
        return stacksizeStartingAmountBigBlind;
    }

    public void setStacksizeStartingAmountBigBlind(BigDecimal stacksizeStartingAmountBigBlind) {
        this.stacksizeStartingAmountBigBlind = stacksizeStartingAmountBigBlind;
    }
}
