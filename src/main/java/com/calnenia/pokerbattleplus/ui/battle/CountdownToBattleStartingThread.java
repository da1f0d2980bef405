/*
 * Counts down to the start of a battle match on a background thread. Every 200 ms it asks the
 * match how much time is left and passes that to the activity to render. When the time runs out
 * and neither this thread nor the activity has been stopped, it tells the activity the countdown
 * finished.
 */
package com.calnenia.pokerbattleplus.ui.battle;

import com.calnenia.pokerbattleplus.battle.BattleMatch;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;
import com.calnenia.pokerbattleplus.util.ThreadUtil;

class CountdownToBattleStartingThread extends Thread {

    private volatile boolean running = true;

    private final BattleMatch battleMatch;
    private final BattleGameActivity activity;

    public CountdownToBattleStartingThread(BattleGameActivity activity, BattleMatch battleMatch) {
        this.activity = activity;
        this.battleMatch = battleMatch;
    }

    @Override
    public void run() {

        long millisLeft = battleMatch.getMillisecondsBeforeBattleStarts();
        while (running && millisLeft>0 && activity.running){
            activity.renderSecondsBeforeBattleStarts(millisLeft);
            ThreadUtil.sleepFor(200);
            millisLeft = battleMatch.getMillisecondsBeforeBattleStarts();
        }
        if(running && activity.running) {
            //neither this thread nor the activity was stopped, so the countdown completed
            activity.onCountdownFinished();
        }

        //Thread is finished here
        PokerBattlePlusLogger.i("Finished #CountdownToBattleStartingThread.");
    }

    /**
     * This only clears the flag. The loop notices it after its current sleep, and
     * onCountdownFinished is then skipped.
     */
    public void killSafely(){
        running = false;
    }
}
