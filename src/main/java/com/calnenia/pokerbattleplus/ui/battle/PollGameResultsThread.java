/*
 * Polls the results service for one battle match every 500 ms on a background thread. Each
 * non-null result is handed to the game activity, for as long as both this thread and the
 * activity's running flag stay true.
 */
package com.calnenia.pokerbattleplus.ui.battle;

import com.calnenia.pokerbattleplus.battle.BattleMatchGameResults;
import com.calnenia.pokerbattleplus.battle.PollBattleResultsService;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;
import com.calnenia.pokerbattleplus.util.ThreadUtil;

class PollGameResultsThread extends Thread {

    private final PollBattleResultsService pollBattleResultsService;
    private final BattleGameActivity battleGameActivity;
    private final long battleMatchId;
    private volatile boolean running = true;

    public PollGameResultsThread(BattleGameActivity activity, long battleMatchId){
        battleGameActivity = activity;
        this.battleMatchId = battleMatchId;
        pollBattleResultsService = new PollBattleResultsService(activity);
    }

    @Override
    public void run() {

        while (running && battleGameActivity.running){

            BattleMatchGameResults battleMatchGameResults = pollBattleResultsService.fetch(battleMatchId);
            // A null fetch is skipped and polling simply continues. The activity gets a call for
            // every non-null fetch, not only the first, so it may receive results repeatedly.
            if(battleMatchGameResults != null){
                battleGameActivity.onFetchedBattleMatchGameResults(battleMatchGameResults);
            }

            ThreadUtil.sleepFor(500);
        }

        //Thread is finished here
        PokerBattlePlusLogger.i("Finished #PollGameResultsThread.");
    }

    public void killSafely() {
        // The loop ends only after its current fetch and 500 ms sleep finish.
        running = false;
    }
}
