/*
 * Background loop that repeatedly fetches the results for one battle match and passes each
 * non-null result to the owning BattleFinishedActivity. It polls every 500 ms until killSafely
 * clears the running flag. After that, the loop exits once its current fetch and sleep finish.
 */
package com.calnenia.pokerbattleplus.ui.battle.summary;

import com.calnenia.pokerbattleplus.battle.BattleMatchGameResults;
import com.calnenia.pokerbattleplus.battle.PollBattleResultsService;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;
import com.calnenia.pokerbattleplus.util.ThreadUtil;

class PollFinishedBattleThread extends Thread {

    private final BattleFinishedActivity battleFinishedActivity;
    private final long battleMatchId;
    private final PollBattleResultsService pollBattleResultsService;
    /**
     * Volatile so the stop request made from another thread is seen by this loop without
     * synchronization.
     */
    private volatile boolean running = true;

    public PollFinishedBattleThread(BattleFinishedActivity battleFinishedActivity, long battleMatchId) {
        this.battleFinishedActivity = battleFinishedActivity;
        this.battleMatchId = battleMatchId;
        this.pollBattleResultsService = new PollBattleResultsService(battleFinishedActivity);
    }

    @Override
    public void run() {

        while (running) {

            BattleMatchGameResults battleMatchGameResult = pollBattleResultsService.fetch(battleMatchId);

            // A null fetch is skipped, and the activity is called on this background thread rather
            // than the UI thread, once for every non-null result.
            if (battleMatchGameResult != null) {
                battleFinishedActivity.onFetchedBattleMatchGameResults(battleMatchGameResult);
            }

            ThreadUtil.sleepFor(500);

        }

        PokerBattlePlusLogger.i("Finished #PollFinishedBattleThread.");
    }

    /**
     * Only requests a stop, so a callback to the activity can still arrive from the round in
     * progress.
     */
    public void killSafely() {
        this.running = false;
    }
}
