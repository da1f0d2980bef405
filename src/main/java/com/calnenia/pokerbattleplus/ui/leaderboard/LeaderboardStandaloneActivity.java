package com.calnenia.pokerbattleplus.ui.leaderboard;

import com.calnenia.pokerbattleplus.R;

/**
 * Represents the leaderboard screen that can be opened outside
 * the scope of the Hamburger menu.
 */
public class LeaderboardStandaloneActivity extends LeaderboardHomeActivity {

    /**
     * Reuses the parent's behaviour with its own layout.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.leaderboard_standalone;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        // Opened outside the menu, so the hamburger is hidden.
        return false;
    }

}
