/*
 * Callback that a leaderboard view invokes with the entry whose row was tapped.
 */
package com.calnenia.pokerbattleplus.ui.views.leaderboard;

import com.calnenia.pokerbattleplus.leaderboard.BattleLeaderboardEntry;

public interface BattleLeaderboardEntryClickedListener {
    void onClicked(BattleLeaderboardEntry clickedEntry);
}
