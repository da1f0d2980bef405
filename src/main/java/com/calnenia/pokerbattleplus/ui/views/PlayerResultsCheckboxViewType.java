/*
 * Lists the five fill states in which a player results checkbox can be drawn.
 */
package com.calnenia.pokerbattleplus.ui.views;

public enum PlayerResultsCheckboxViewType {

    UNFILLED, WRONG, OK, CORRECT, QUESTION_MARK

}
