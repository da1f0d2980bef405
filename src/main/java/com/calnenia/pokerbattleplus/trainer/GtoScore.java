/*
 * Holds one scoring record for a trainer decision: the spot key and node it came from, the change
 * and running total of both EV loss and GTO score, the upper and lower score bounds and ranges,
 * and the assessment the choice received. It is a plain mutable bean with no logic of its own. The
 * only exceptions are two label getters that pass the change values to PokerRangeFormatter for
 * display. Jackson maps most fields to one-letter JSON keys, and the class is Serializable so
 * records can also go through Java serialization.
 */
package com.calnenia.pokerbattleplus.trainer;

import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGameActionChoiceAssessmentType;
import com.calnenia.pokerbattleplus.ui.util.PokerRangeFormatter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class GtoScore implements Serializable {

    /**
     * Fixed stream version for Java serialization; changing it makes already serialized instances
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 3309222213498480650L;

    private long id;

    private GtoPlayedGame playedGame;

    /**
     * JSON keys are single letters that do not follow field order, e.g. c is evLossChange, d is
     * gtoScoreChange and e is evLossTotal; renaming any key stops JSON written with the old key
     * from mapping onto this field.
     */
    @JsonProperty("y")
    private Date createdOn;

    @JsonProperty("a")
    private String spotKey;

    @JsonProperty("b")
    private String node;

    @JsonProperty("c")
    private BigDecimal evLossChange;

    @JsonProperty("e")
    private BigDecimal evLossTotal;

    @JsonProperty("d")
    private BigDecimal gtoScoreChange;

    @JsonProperty("f")
    private BigDecimal gtoScoreTotal;

    /**
     * These bound and range fields default to ZERO, so their getters return a number even if never
     * set, whereas the change, total, key and date fields stay null until assigned.
     */
    @JsonProperty("g")
    private BigDecimal maximumPossibleGtoScore = BigDecimal.ZERO;

    @JsonProperty("h")
    private BigDecimal minimumPossibleGtoScore = BigDecimal.ZERO;

    @JsonProperty("i")
    private BigDecimal scoreAboveMinimumPossibleGtoScore = BigDecimal.ZERO;

    @JsonProperty("m")
    private BigDecimal maximumGtoScoreRange = BigDecimal.ZERO;

    @JsonProperty("j")
    private BigDecimal maximumPossibleEvLoss = BigDecimal.ZERO;

    @JsonProperty("k")
    private GtoRangeGameActionChoiceAssessmentType resultType;

    public GtoScore() {
    }

    /**
     * Sets only gtoScoreChange; createdOn, the totals and the other fields without a default
     * remain null.
     */
    public GtoScore(BigDecimal gtoScoreChange) {
        this.gtoScoreChange = gtoScoreChange;
    }

    public GtoPlayedGame getPlayedGame() {
        return playedGame;
    }

    public void setPlayedGame(GtoPlayedGame playedGame) {
        this.playedGame = playedGame;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Returns the stored Date itself, and setCreatedOn keeps the caller's instance, so mutating
     * either Date also changes this record.
     */
    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public String getSpotKey() {
        return spotKey;
    }

    public void setSpotKey(String spotKey) {
        this.spotKey = spotKey;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public BigDecimal getEvLossChange() {
        return evLossChange;
    }

    /**
     * Formatting is delegated to PokerRangeFormatter with the raw field, which is null when
     * evLossChange was never set.
     */
    public String getEvLossChangeLabel() {
        return PokerRangeFormatter.formatForEvLoss(evLossChange);
    }

    public void setEvLossChange(BigDecimal evLossChange) {
        this.evLossChange = evLossChange;
    }

    public BigDecimal getGtoScoreChange() {
        return gtoScoreChange;
    }

    public String getGtoScoreChangeLabel() {
        return PokerRangeFormatter.formatForGtoChange(gtoScoreChange);
    }

    public void setGtoScoreChange(BigDecimal gtoScoreChange) {
        this.gtoScoreChange = gtoScoreChange;
    }

    public BigDecimal getEvLossTotal() {
        return evLossTotal;
    }

    public void setEvLossTotal(BigDecimal evLossTotal) {
        this.evLossTotal = evLossTotal;
    }

    public BigDecimal getGtoScoreTotal() {
        return gtoScoreTotal;
    }

    public void setGtoScoreTotal(BigDecimal gtoScoreTotal) {
        this.gtoScoreTotal = gtoScoreTotal;
    }

    public GtoRangeGameActionChoiceAssessmentType getResultType() {
        return resultType;
    }

    public void setResultType(GtoRangeGameActionChoiceAssessmentType resultType) {
        this.resultType = resultType;
    }

    public BigDecimal getMaximumPossibleGtoScore() {
        return maximumPossibleGtoScore;
    }

    public void setMaximumPossibleGtoScore(BigDecimal maximumPossibleGtoScore) {
        this.maximumPossibleGtoScore = maximumPossibleGtoScore;
    }

    public BigDecimal getMinimumPossibleGtoScore() {
        return minimumPossibleGtoScore;
    }

    public void setMinimumPossibleGtoScore(BigDecimal minimumPossibleGtoScore) {
        this.minimumPossibleGtoScore = minimumPossibleGtoScore;
    }

    public BigDecimal getMaximumPossibleEvLoss() {
        return maximumPossibleEvLoss;
    }

    public void setMaximumPossibleEvLoss(BigDecimal maximumPossibleEvLoss) {
        this.maximumPossibleEvLoss = maximumPossibleEvLoss;
    }

    public BigDecimal getScoreAboveMinimumPossibleGtoScore() {
        return scoreAboveMinimumPossibleGtoScore;
    }

    public BigDecimal getMaximumGtoScoreRange() {
        return maximumGtoScoreRange;
    }

    public void setMaximumGtoScoreRange(BigDecimal maximumGtoScoreRange) {
        this.maximumGtoScoreRange = maximumGtoScoreRange;
    }

    public void setScoreAboveMinimumPossibleGtoScore(BigDecimal scoreAboveMinimumPossibleGtoScore) {
        this.scoreAboveMinimumPossibleGtoScore = scoreAboveMinimumPossibleGtoScore;
    }
}
