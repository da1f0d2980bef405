/*
 * Leaderboard screen hosting a BattleLeaderboardView. Clicking an entry opens its detail screen.
 * The view is started and told to load the leaderboard on every resume, and stopped on every
 * pause, so each return to the screen reloads it.
 */
package com.calnenia.pokerbattleplus.ui.leaderboard;

import android.os.Bundle;

import com.calnenia.pokerbattleplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerbattleplus.R;
import com.calnenia.pokerbattleplus.leaderboard.BattleLeaderboardEntry;
import com.calnenia.pokerbattleplus.ui.views.leaderboard.BattleLeaderboardEntryClickedListener;
import com.calnenia.pokerbattleplus.ui.views.leaderboard.BattleLeaderboardView;

public class LeaderboardHomeActivity extends AbstractPokerRangesPlusActivity {

    private BattleLeaderboardView battle_leaderboard_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.battle_leaderboard_view = this.findViewById(R.id.battle_leaderboard_view);
        // The listener is set once in onCreate. A click passes the tapped entry to the detail
        // screen's static hand-off.
        this.battle_leaderboard_view.setEntryClickedListener(new BattleLeaderboardEntryClickedListener() {
            @Override
            public void onClicked(BattleLeaderboardEntry entry) {
                LeaderboardEntryDetailActivity.openLeaderboardEntryDetail(LeaderboardHomeActivity.this, entry);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // start precedes loadLeaderboard. The pair runs on each resume, including the first, and
        // matches the stopSafely call in onPause.
        this.battle_leaderboard_view.start();
        this.battle_leaderboard_view.loadLeaderboard();
    }

    @Override
    protected void onPause() {
        super.onPause();

        this.battle_leaderboard_view.stopSafely();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.leaderboard_home;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return true;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.leaderboard_title;
    }

}
