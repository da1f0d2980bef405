/*
 * Describes one action the hero could take at a node: its OptimisedActionType and amount, a
 * frequency, its EV and EV loss, a GTO score and its assessment grade. Only type and amount use
 * the short keys t and a; the rest use descriptive JSON keys. equals and hashCode compare type,
 * amount, frequency, ev and assessmentType and leave out evLoss and gtoscore.
 */
package com.calnenia.pokerbattleplus.trainer.game;

import com.calnenia.pokerbattleplus.spots.metadata.OptimisedActionType;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.util.Objects;

public class GtoRangeGameHeroAction {
    @JsonProperty("t")
    private OptimisedActionType type;

    @JsonProperty("a")
    private BigDecimal amount;

    @JsonProperty("frequency")
    private BigDecimal frequency;

    @JsonProperty("ev")
    private BigDecimal ev;

    /**
     * evLoss and gtoscore are outside equals and hashCode, so two actions differing only in these
     * count as equal.
     */
    @JsonProperty("evLoss")
    private BigDecimal evLoss;

    @JsonProperty("gtoscore")
    private BigDecimal gtoscore;

    @JsonProperty("assessmentType")
    private GtoRangeGameActionChoiceAssessmentType assessmentType;

    public BigDecimal getEv() {
        return ev;
    }

    public void setEv(BigDecimal ev) {
        this.ev = ev;
    }

    public GtoRangeGameActionChoiceAssessmentType getAssessmentType() {
        return assessmentType;
    }

    public void setAssessmentType(GtoRangeGameActionChoiceAssessmentType assessmentType) {
        this.assessmentType = assessmentType;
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

    public BigDecimal getEvLoss() {
        return evLoss;
    }

    public void setEvLoss(BigDecimal evLoss) {
        this.evLoss = evLoss;
    }

    public BigDecimal getGtoscore() {
        return gtoscore;
    }

    public void setGtoscore(BigDecimal gtoscore) {
        this.gtoscore = gtoscore;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GtoRangeGameHeroAction that = (GtoRangeGameHeroAction) o;
        // BigDecimal fields are compared with BigDecimal.equals, which also compares scale, so
        // amounts 2.0 and 2.00 make two actions unequal. hashCode uses the same five fields and
        // stays consistent with this.
        return type == that.type &&
                Objects.equals(amount, that.amount) &&
                Objects.equals(frequency, that.frequency) &&
                Objects.equals(ev, that.ev) &&
                assessmentType == that.assessmentType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, frequency, ev, assessmentType);
    }
}
