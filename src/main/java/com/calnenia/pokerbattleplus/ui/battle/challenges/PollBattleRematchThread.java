/*
 * Polls the server every 250 ms for a rematch challenge until its status stops being
 * WAITING_FOR_OPPONENT or the thread is told to stop, then reports the outcome to a listener. run
 * keeps the last non-null poll answer. killSafely clears the volatile running flag from another
 * thread, which both ends the loop and suppresses the callback.
 */
package com.calnenia.pokerbattleplus.ui.battle.challenges;

import android.app.Activity;

import com.calnenia.pokerbattleplus.battle.challenges.BattleChallenge;
import com.calnenia.pokerbattleplus.battle.challenges.BattleChallengeStatus;
import com.calnenia.pokerbattleplus.battle.challenges.PollRematchRequestService;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;
import com.calnenia.pokerbattleplus.util.ThreadUtil;

class PollBattleRematchThread extends Thread {
    private final ChallengeCreationActivityListener creationActivityListener;
    private final Activity activity;
    private final PollRematchRequestService pollService;
    private final BattleChallenge challenge;

    /**
     * Volatile so that the write from killSafely on the UI thread is seen by the polling loop.
     */
    private volatile boolean running = true;

    public PollBattleRematchThread(Activity activity, BattleChallenge challenge, ChallengeCreationActivityListener creationActivityListener) {
        this.activity = activity;
        this.pollService = new PollRematchRequestService(activity);
        this.challenge = challenge;
        this.creationActivityListener = creationActivityListener;
    }

    @Override
    public void run() {

        BattleChallenge updatedChallenge = challenge;

        while (running && updatedChallenge.getStatus() == BattleChallengeStatus.WAITING_FOR_OPPONENT) {
            // Polls with the original challenge's id. A null answer keeps the previous challenge,
            // so the loop keeps waiting.
            BattleChallenge maybeUpdatedChallenge = pollService.poll(challenge.getId());
            if (maybeUpdatedChallenge != null) {
                updatedChallenge = maybeUpdatedChallenge;
            }

            ThreadUtil.sleepFor(250);
        }

        PokerBattlePlusLogger.i("PollBattleRematchThread has finished.");
        PokerBattlePlusLogger.i("Battle status: " + updatedChallenge.getStatus());
        PokerBattlePlusLogger.i("Thread still running? " + running);
        /**
         * If running is false, user chose to cancel out of thread. Dont notify
         */

        if (running) {
            // Once waiting ends, any status other than ACCEPTED goes to the rejected callback.
            if (updatedChallenge.getStatus() == BattleChallengeStatus.ACCEPTED) {
                creationActivityListener.onBattleChallengeAccepted(updatedChallenge);
            } else {
                creationActivityListener.onBattleChallengeRejected(updatedChallenge);
            }
        }
    }

    /**
     * Only sets the flag, so the thread may still finish its current poll and 250 ms sleep before
     * it exits.
     */
    public void killSafely() {
        running = false;
    }
}
