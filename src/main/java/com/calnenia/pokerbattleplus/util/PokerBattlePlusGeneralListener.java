package com.calnenia.pokerbattleplus.util;

/**
 * A callback without arguments, such as the retry of the no-connection panel.
 */
public interface PokerBattlePlusGeneralListener {
    /**
     * Carries no data; each caller decides what the event means.
     */
    void onEvent();
}
