/*
 * Refreshes the open challenges shown on the home screen every 5 seconds on a background thread.
 * Each round tells the activity a poll is starting, polls the service, and passes the result back
 * unless the thread was stopped during the poll.
 */
package com.calnenia.pokerbattleplus.ui.battle;

import com.calnenia.pokerbattleplus.battle.challenges.BattleChallenges;
import com.calnenia.pokerbattleplus.battle.challenges.OpenGamesServices;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;
import com.calnenia.pokerbattleplus.util.ThreadUtil;

public class PollOpenGamesThread extends Thread {

    private volatile boolean running = true;

    private final OpenGamesServices openGamesServices;
    private final BattleHomeActivity battleHomeActivity;

    public PollOpenGamesThread(BattleHomeActivity battleHomeActivity){
        this.battleHomeActivity = battleHomeActivity;
        this.openGamesServices = new OpenGamesServices(battleHomeActivity);
    }

    @Override
    public void run() {

        // Unlike the battle threads, this loop does not check the activity's running flag, so only
        // killSafely ends it.
        while (running){
            battleHomeActivity.onOpenChallengesPollingNext();

            BattleChallenges battleChallenges = openGamesServices.poll();
            // This is rechecked after the poll because killSafely may be called while the poll is
            // in progress, in which case the result is dropped.
            if(running) {
                battleHomeActivity.onOpenChallengesUpdated(battleChallenges);
            }

            ThreadUtil.sleepFor(5000);
        }

        //Thread is finished.
        PokerBattlePlusLogger.i("Shut down polling open challenges thread.");
    }

    public void killSafely() {
        running = false;
    }

}
