/*
 * One player's outcome in a single game: EV loss, score, assessment, time to answer, whether the
 * answer was submitted or timed out, and the chosen action as a type plus an optional amount.
 * isSameChoiceAs compares that stored choice with a hero action from the trainer game.
 */
package com.calnenia.pokerbattleplus.battle;

import com.calnenia.pokerbattleplus.spots.metadata.OptimisedActionType;
import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGameActionChoiceAssessmentType;
import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGameHeroAction;

import java.math.BigDecimal;

public class BattlePlayerResult {
    private Long id;
    private BigDecimal evLoss;
    private BigDecimal gtoscore;
    private GtoRangeGameActionChoiceAssessmentType assessmentType;
    /**
     * Milliseconds, boxed, so null when never set.
     */
    private Long durationInMillisecondsToAnswer;
    private BattlePlayerAnswerType answerType;
    /**
     * Together with actionChoiceAmount, this forms the recorded choice that isSameChoiceAs checks.
     */
    private OptimisedActionType actionChoiceType;
    private BigDecimal actionChoiceAmount;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public GtoRangeGameActionChoiceAssessmentType getAssessmentType() {
        return assessmentType;
    }

    public void setAssessmentType(GtoRangeGameActionChoiceAssessmentType assessmentType) {
        this.assessmentType = assessmentType;
    }

    public Long getDurationInMillisecondsToAnswer() {
        return durationInMillisecondsToAnswer;
    }

    public void setDurationInMillisecondsToAnswer(Long durationInMillisecondsToAnswer) {
        this.durationInMillisecondsToAnswer = durationInMillisecondsToAnswer;
    }

    public BattlePlayerAnswerType getAnswerType() {
        return answerType;
    }

    public void setAnswerType(BattlePlayerAnswerType answerType) {
        this.answerType = answerType;
    }

    /**
     * Types are compared first with ==, so by identity. Amounts are compared next: both null
     * counts as the same and exactly one null as different. Otherwise BigDecimal.equals decides,
     * which also compares scale, so 2.5 and 2.50 differ. Throws if heroAction itself is null.
     */
    public boolean isSameChoiceAs(final GtoRangeGameHeroAction heroAction) {
        final boolean sameTypes = heroAction.getType() == this.getActionChoiceType();
        if (!sameTypes) {
            return false;
        }
        if (heroAction.getAmount() == null && this.getActionChoiceAmount() == null) {
            return true;
        }
        if (heroAction.getAmount() == null && this.getActionChoiceAmount() != null) {
            return false;
        }
        if (heroAction.getAmount() != null && this.getActionChoiceAmount() == null) {
            return false;
        }
        // Reached only when both amounts are non-null.
        return heroAction.getAmount().equals(this.getActionChoiceAmount());
    }

    public BigDecimal getActionChoiceAmount() {
        return actionChoiceAmount;
    }

    public void setActionChoiceAmount(BigDecimal actionChoiceAmount) {
        this.actionChoiceAmount = actionChoiceAmount;
    }

    public OptimisedActionType getActionChoiceType() {
        return actionChoiceType;
    }

    public void setActionChoiceType(OptimisedActionType actionChoiceType) {
        this.actionChoiceType = actionChoiceType;
    }
}
