/*
 * Callback given the new on or off state when a radio box toggles.
 */
package com.calnenia.pokerbattleplus.ui.views;

public interface LargeRadioBoxListener {
    void onEvent(boolean isOn);
}
