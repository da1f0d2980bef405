/*
 * Grades a hero's action as correct, ok or mistake, pairing each grade with a label string and an
 * Android colour resource used for feedback.
 */
package com.calnenia.pokerbattleplus.trainer.game;

import com.calnenia.pokerbattleplus.R;

public enum GtoRangeGameActionChoiceAssessmentType {
    CORRECT("CORRECT", R.color.train_me_feedback_correct),
    OK("OK", R.color.train_me_feedback_ok),
    MISTAKE("MISTAKE", R.color.train_me_feedback_wrong);

    private String label;
    private int colorResourceId;

    GtoRangeGameActionChoiceAssessmentType(String label, int colorResourceId) {
        this.label = label;
        this.colorResourceId = colorResourceId;
    }

    public int getColorResourceId() {
        return colorResourceId;
    }

    public String getLabel() {
        return label;
    }
}
