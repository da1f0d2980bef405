/*
 * Records one step of the action that came before a training spot: the node it belongs to, its
 * position in the sequence, the acting seat, the action type, the amount, the frequency and a
 * hands string. Every field is bound from a one-letter JSON key (n, o, s, t, a, f, z) through
 * plain getters and setters, with no checks or defaults, so any field may be null when the key is
 * absent.
 */
package com.calnenia.pokerbattleplus.trainer.game;

import com.calnenia.pokerbattleplus.spots.metadata.OptimisedActionType;
import com.calnenia.pokerbattleplus.spots.metadata.SeatPosition;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

public class GtoRangeGamePastSequence {

    @JsonProperty("n")
    private String node;

    /**
     * The position within the sequence is stored as given and not validated or sorted here, so
     * callers that replay steps must order them by this value.
     */
    @JsonProperty("o")
    private Integer sequenceOrder;

    @JsonProperty("s")
    private SeatPosition seat;

    @JsonProperty("t")
    private OptimisedActionType type;

    @JsonProperty("a")
    private BigDecimal amount;

    @JsonProperty("f")
    private BigDecimal frequency;

    /**
     * The hands value is kept exactly as the JSON string under "z" and is not parsed or checked in
     * this class.
     */
    @JsonProperty("z")
    private String obfuscatedHands;


    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public Integer getSequenceOrder() {
        return sequenceOrder;
    }

    public void setSequenceOrder(Integer sequenceOrder) {
        this.sequenceOrder = sequenceOrder;
    }

    public SeatPosition getSeat() {
        return seat;
    }

    public void setSeat(SeatPosition seat) {
        this.seat = seat;
    }

    public OptimisedActionType getType() {
        return type;
    }

    public void setType(OptimisedActionType type) {
        this.type = type;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getFrequency() {
        return frequency;
    }

    public void setFrequency(BigDecimal frequency) {
        this.frequency = frequency;
    }

    public String getObfuscatedHands() {
        return obfuscatedHands;
    }

    public void setObfuscatedHands(String obfuscatedHands) {
        this.obfuscatedHands = obfuscatedHands;
    }
}
