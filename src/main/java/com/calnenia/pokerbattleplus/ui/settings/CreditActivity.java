package com.calnenia.pokerbattleplus.ui.settings;

import com.calnenia.pokerbattleplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerbattleplus.R;

/**
 * Shows the credits for the libraries the app is built with.
 */
public class CreditActivity extends AbstractPokerRangesPlusActivity {

    /**
     * The content is the static credits layout; the screen has no logic of its own.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.credits;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.credits_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
