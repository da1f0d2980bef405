/*
 * Calls the home activity's players-playing-now refresh, then pauses via
 * ThreadUtil.sleepFor(7682L), repeating until this thread's flag or the activity's running flag
 * turns false.
 */
package com.calnenia.pokerbattleplus;

import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;
import com.calnenia.pokerbattleplus.util.ThreadUtil;

class UpdatePlayingNowThread extends Thread {
    private final HomeActivity homeActivity;
    /**
     * Volatile so that the write made by killSafely from another thread is seen by the loop; a
     * cleared flag is checked only after the current pause returns.
     */
    private volatile boolean running = true;

    public UpdatePlayingNowThread(final HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void run() {
        while (running && homeActivity.running) {
            homeActivity.onUpdatePlayersPlayingNowRequired();
            ThreadUtil.sleepFor(7682L);
        }

        PokerBattlePlusLogger.i("UpdatePlayingNowThread finished");
    }

    public void killSafely() {
        this.running = false;
    }
}
