/*
 * Records one seat's state at the current point of a spot: its position, its stack and its chips
 * in the pot, both in big blinds, plus an OptimisedActionType. It is a mutable bean with a no-arg
 * constructor for deserialization. A three-argument constructor leaves actionType null.
 */
package com.calnenia.pokerbattleplus.trainer.game;

import com.calnenia.pokerbattleplus.spots.metadata.OptimisedActionType;
import com.calnenia.pokerbattleplus.spots.metadata.SeatPosition;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

public class GtoRangeGameCurrentSeatState {
    /**
     * Seat and action type use keys s and t, the same keys GtoRangeGameHero and
     * GtoRangeGameHeroAction use for their seat and type.
     */
    @JsonProperty("s")
    private SeatPosition seat;

    @JsonProperty("stacksizeInBigBlinds")
    private BigDecimal stacksizeInBigBlinds;

    @JsonProperty("chipsInPotInBigBlinds")
    private BigDecimal chipsInPotInBigBlinds;

    @JsonProperty("t")
    private OptimisedActionType actionType;

    public GtoRangeGameCurrentSeatState() {
    }

    public GtoRangeGameCurrentSeatState(SeatPosition seat, BigDecimal stacksizeInBigBlinds, BigDecimal chipsInPotInBigBlinds) {
        this.seat = seat;
        this.stacksizeInBigBlinds = stacksizeInBigBlinds;
        this.chipsInPotInBigBlinds = chipsInPotInBigBlinds;
    }

    public OptimisedActionType getActionType() {
        return actionType;
    }

    public void setActionType(OptimisedActionType actionType) {
        this.actionType = actionType;
    }

    /**
     * GtoRangeGame.getMapOfCurrentSeatStates keys its map by this value, so two states with the
     * same seat overwrite each other there.
     */
    public SeatPosition getSeat() {
        return seat;
    }

    public void setSeat(SeatPosition seat) {
        this.seat = seat;
    }

    public BigDecimal getStacksizeInBigBlinds() {
        return stacksizeInBigBlinds;
    }

    public void setStacksizeInBigBlinds(BigDecimal stacksizeInBigBlinds) {
        this.stacksizeInBigBlinds = stacksizeInBigBlinds;
    }

    public BigDecimal getChipsInPotInBigBlinds() {
        return chipsInPotInBigBlinds;
    }

    public void setChipsInPotInBigBlinds(BigDecimal chipsInPotInBigBlinds) {
        this.chipsInPotInBigBlinds = chipsInPotInBigBlinds;
    }
}
