/*
 * Defines the six actions a player can take in a solved range, with the display data the range
 * screens use. Each constant holds a label, a value-sort key, whether an amount applies and is
 * shown, two colour resources, a button order and a one-letter label. Because the enum implements
 * Comparator, any constant can serve as the comparator that orders actions by sortOrder. Lombok
 * @Getter generates the accessors for the fields.
 */
package com.calnenia.pokerbattleplus.spots.metadata;

import java.util.Comparator;

import lombok.Getter;

public enum OptimisedActionType implements Comparator<OptimisedActionType> {

    /**
     * sortOrder gives X 0, C 1, F 2, B and R 10, A 100. Button order is separate, with F first at
     * 0 and A last at 5.
     */
    X("Check", 0, false, false, com.calnenia.pokerbattleplus.R.color.training_gto_details_range_selection_check, com.calnenia.pokerbattleplus.R.color.training_gto_details_range_selection_highlight_check, 1, "X"),
    C("Call", 1, true, false, com.calnenia.pokerbattleplus.R.color.training_gto_details_range_selection_call, com.calnenia.pokerbattleplus.R.color.training_gto_details_range_selection_highlight_call, 2, "C"),
    F("Fold", 2, false, false, com.calnenia.pokerbattleplus.R.color.training_gto_details_range_selection_fold, com.calnenia.pokerbattleplus.R.color.training_gto_details_range_selection_highlight_fold, 0, "F"),
    /**
     * B and R share sortOrder 10 and the same colours, so compare ranks them equal and they look
     * alike.
     */
    B("Bet", 10, true, true, com.calnenia.pokerbattleplus.R.color.training_gto_details_range_selection_bet_1, com.calnenia.pokerbattleplus.R.color.training_gto_details_range_selection_highlight_bet_1, 3, "B"),
    R("Raise", 10, true, true, com.calnenia.pokerbattleplus.R.color.training_gto_details_range_selection_bet_1, com.calnenia.pokerbattleplus.R.color.training_gto_details_range_selection_highlight_bet_1, 4, "R"),
    A("All In", 100, true, true, com.calnenia.pokerbattleplus.R.color.training_gto_details_range_selection_bet_0, com.calnenia.pokerbattleplus.R.color.training_gto_details_range_selection_highlight_bet_0, 5, "A"),
    ;

    @Getter
    private final String label;
    @Getter
    private final int sortOrder;
    @Getter
    private final boolean hasAmount;
    @Getter
    private final boolean showAmount;
    @Getter
    private final int colorResourceId;
    @Getter
    private int highlightColorResourceId;
    @Getter
    private final int actionButtonsSortOrder;
    @Getter
    private String singleCharacterLabel;

    OptimisedActionType(String label, int sortOrder, boolean hasAmount, boolean showAmount, int colorResourceId, int highlightColorResourceId, int actionButtonsSortOrder, String singleCharacterLabel) {
        this.actionButtonsSortOrder = actionButtonsSortOrder;
        this.label = label;
        this.sortOrder = sortOrder;
        this.hasAmount = hasAmount;
        this.showAmount = showAmount;
        this.colorResourceId = colorResourceId;
        this.highlightColorResourceId = highlightColorResourceId;
        this.singleCharacterLabel = singleCharacterLabel;
    }

    /**
     * Returns the constant name, which for every current constant equals singleCharacterLabel.
     */
    public String getAbbreviation() {
        return this.name();
    }

    /**
     * Returns the label, for example "All In" for A, so use name() or getAbbreviation() where the
     * code letter is needed.
     */
    @Override
    public String toString() {
        return label;
    }

    /**
     * Orders by sortOrder, with nulls before any action. For example, compare(C, A) compares 1
     * with 100 and is negative, and compare(B, R) is 0. The receiving constant plays no part in
     * the result.
     */
    @Override
    public int compare(OptimisedActionType ot1, OptimisedActionType ot2) {
        if (ot1 == null && ot2 == null) {
            return 0;
        } else if (ot1 == null) {
            return -1;
        } else if (ot2 == null) {
            return 1;
        }
        return Integer.valueOf(ot1.getSortOrder()).compareTo(ot2.getSortOrder());
    }

}
