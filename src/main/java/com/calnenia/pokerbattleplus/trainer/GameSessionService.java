/*
 * Gathers the GtoScore of each hand in a training session and derives session figures from that
 * list: summed EV loss and score change, average EV loss per hand and a 0-to-1 normalized score.
 * Alongside the list it keeps a current streak, a best streak that changes only through its
 * setter, a running bonus total and starting totals supplied by callers, and it maps streak
 * lengths to tint color levels.
 */
package com.calnenia.pokerbattleplus.trainer;

import com.calnenia.pokerbattleplus.R;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class GameSessionService {

    /**
     * Streaks from 3 up get the graded tints and count as worth showing in the summary.
     */
    public static final int MINIMUM_STREAK_TO_SHOW = 3;

    /**
     * Callers set these; nothing here derives them from the session's scores.
     */
    private BigDecimal startingEvLossTotal;
    private BigDecimal startingGtoScoreTotal;

    private int bestStreak = 0;
    private BigDecimal totalExtraGtoChangeBonusValue = BigDecimal.ZERO;
    private int streak = 0;
    /**
     * Every total is recomputed from this list on each call.
     */
    private List<GtoScore> sessionScore = new ArrayList<>();

    public BigDecimal getStartingEvLossTotal() {
        return startingEvLossTotal;
    }

    public void setStartingEvLossTotal(BigDecimal startingEvLossTotal) {
        this.startingEvLossTotal = startingEvLossTotal;
    }

    public BigDecimal getStartingGtoScoreTotal() {
        return startingGtoScoreTotal;
    }

    public void setStartingGtoScoreTotal(BigDecimal startingGtoScoreTotal) {
        this.startingGtoScoreTotal = startingGtoScoreTotal;
    }

    public int getStreak() {
        return streak;
    }

    public void incrementStreak() {
        this.streak = streak + 1;
    }

    public void resetStreak() {
        this.streak = 0;
    }

    public int getBestStreak() {
        return bestStreak;
    }

    public void setBestStreak(int bestStreak) {
        this.bestStreak = bestStreak;
    }

    /**
     * Only the returned value is rounded and the stored total keeps full precision, so a stored
     * 0.125 reads as 0.13.
     */
    public BigDecimal getTotalExtraGtoChangeBonusValue() {
        // Use up to 2 decimals.
        return totalExtraGtoChangeBonusValue.setScale(2, RoundingMode.HALF_UP);
    }

    @JsonIgnore
    public int getStreakTintColorResourceId(int streak) {
        if (streak == 0) {
            return R.color.training_gto_streaks_off;
        }
        if (!isStreakHighEnoughToShowInSummary(streak)) {
            return R.color.training_gto_streaks_level_1;
        }

        switch (streak) {
            case 3:
            case 4:
                return R.color.training_gto_streaks_level_2;
            case 5:
            case 6:
                return R.color.training_gto_streaks_level_3;
            case 7:
            case 8:
                return R.color.training_gto_streaks_level_4;
            case 9:
            case 10:
                return R.color.training_gto_streaks_level_5;
            default:
                return R.color.training_gto_streaks_level_6;
        }
    }

    public void setTotalExtraGtoChangeBonusValue(BigDecimal totalExtraGtoChangeBonusValue) {
        this.totalExtraGtoChangeBonusValue = totalExtraGtoChangeBonusValue;
    }

    public void addExtraGtoChangeBonusValue(float value) {
        // Converts the float's exact binary value, so 0.1f adds slightly more than 0.1; the
        // getter's two-decimal rounding hides this.
        this.totalExtraGtoChangeBonusValue = this.totalExtraGtoChangeBonusValue.add(new BigDecimal(value));
    }

    public void addScore(final GtoScore score) {
        this.sessionScore.add(score);
    }

    public BigDecimal getEvLossTotal() {
        BigDecimal sum = BigDecimal.ZERO;
        for (GtoScore score : sessionScore) {
            sum = sum.add(score.getEvLossChange());
        }
        return sum;
    }

    public BigDecimal getAverageEvLossPerHand() {
        // Example: an EV loss total of 3 over 4 hands gives 0.75; with no scores the divisor is
        // zero and divide throws ArithmeticException.
        return getEvLossTotal().divide(new BigDecimal(getSessionScore().size()), 2, RoundingMode.HALF_UP);
    }

    public BigDecimal getGtoScoreTotal() {
        BigDecimal sum = BigDecimal.ZERO;
        for (GtoScore score : sessionScore) {
            sum = sum.add(score.getGtoScoreChange());
        }
        return sum;
    }

    public BigDecimal getGtoScoreChangeTotal() {
        return getGtoScoreTotal();
    }

    /**
     * Shifts each hand so that its minimum possible score counts as zero, then divides the summed
     * shifted scores by the summed ranges. Example: two hands ranging from -1 to 1 with changes 1
     * and 0 give (2 + 1) / (2 - -2) = 0.75.
     */
    public GtorScore getGtoScorePercentageFrom0To1() {
        BigDecimal userNumeratorAboveZero = BigDecimal.ZERO;
        BigDecimal maximumPossibleDenominator = BigDecimal.ZERO;
        BigDecimal minimumPossibleAddition = BigDecimal.ZERO;

        for (GtoScore score : sessionScore) {
            BigDecimal maximumPossibleGtoScore = score.getMaximumPossibleGtoScore();
            maximumPossibleDenominator = maximumPossibleDenominator.add(maximumPossibleGtoScore);
            BigDecimal minimumPossibleGtoScore = score.getMinimumPossibleGtoScore();
            minimumPossibleAddition = minimumPossibleAddition.add(minimumPossibleGtoScore);

            BigDecimal userScoreAboveZero = score.getGtoScoreChange().subtract(score.getMinimumPossibleGtoScore());
            userNumeratorAboveZero = userNumeratorAboveZero.add(userScoreAboveZero);
        }

        BigDecimal denominator = maximumPossibleDenominator.subtract(minimumPossibleAddition);
        // An empty session, or hands whose maximum equals their minimum, leave a zero range, and
        // the score is then reported as 1.
        if (denominator.floatValue() == 0f) {
            // Prevent divide by zero.
            return new GtorScore(new BigDecimal(1));
        } else {
            BigDecimal sum = userNumeratorAboveZero.divide(denominator, 2, RoundingMode.HALF_UP);
            return new GtorScore(sum);
        }
    }

    /**
     * Returns the internal list itself, so additions made through it change every total and the
     * hand count.
     */
    public List<GtoScore> getSessionScore() {
        return sessionScore;
    }

    public int getTotalHands() {
        return getSessionScore().size();
    }

    @JsonIgnore
    public boolean isStreakHighEnoughToShowInSummary(final int streak) {
        return streak >= MINIMUM_STREAK_TO_SHOW;
    }
}
