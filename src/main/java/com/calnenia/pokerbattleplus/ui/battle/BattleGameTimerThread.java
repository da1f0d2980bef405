/*
 * Counts down one battle game on its own thread. It waits 500 ms, then about every 200 ms reports
 * elapsed milliseconds to the activity. In the last seconds it asks the activity to blink once per
 * remaining second. When the time runs out and neither this thread nor the activity was stopped,
 * it calls onBattleGameTimerExpired. killSafely clears the flag the loop checks on each pass.
 */
package com.calnenia.pokerbattleplus.ui.battle;

import com.calnenia.pokerbattleplus.battle.BattleGame;
import com.calnenia.pokerbattleplus.ui.util.PokerRangeFormatter;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;
import com.calnenia.pokerbattleplus.util.ThreadUtil;

import java.util.HashSet;
import java.util.Set;

class BattleGameTimerThread extends Thread {

    /**
     * Blinking starts once the whole seconds remaining drop to this value or below.
     */
    private static final int SECONDS_TO_START_BLINKING = 3;

    private final BattleGameActivity battleGameActivity;
    /**
     * The game's time budget in milliseconds, measured from the end of the start delay.
     */
    private final Long millisecondsPerGame;
    private final BattleGame currentGame;

    /**
     * True from creation until killSafely clears it. Once false, the loop exits without
     * reporting expiry.
     */
    private volatile boolean running = true;

    public BattleGameTimerThread(BattleGameActivity battleGameActivity, BattleGame currentGame, Long millisecondsPerGame) {
        this.battleGameActivity = battleGameActivity;
        this.currentGame = currentGame;
        this.millisecondsPerGame = millisecondsPerGame;
    }

    @Override
    public void run() {
        // Long divided by int is whole-number division, so blinking needs a budget over 3 whole
        // seconds. For example, 3000 ms gives 3, which does not exceed 3, so there is no blinking;
        // 10000 ms gives 10, so blinking is on.
        boolean blinkToIndicateLessTimeRemaining = millisecondsPerGame / 1000 > SECONDS_TO_START_BLINKING;
        // The loop ticks about five times a second, so this set keeps each remaining second from
        // triggering more than one blink.
        final Set<Integer> remainingSecondsAlreadyBlinked = new HashSet<>();
        // short delay before the timer starts
        ThreadUtil.sleepFor(500);
        // The clock starts after the delay, so the first reported elapsed time is about 0.
        long gameStartedAt = System.currentTimeMillis();
        long millisecondsIntoGame = System.currentTimeMillis() - gameStartedAt;
        PokerBattlePlusLogger.i("millisecondsIntoGame/millisecondsPerGame : [" + millisecondsIntoGame + "/" + millisecondsPerGame + "]");
        while (running && battleGameActivity.running && millisecondsIntoGame < millisecondsPerGame) {
            if (blinkToIndicateLessTimeRemaining) {
                // The value is parsed back from the formatter's text, so it follows whatever
                // rounding formatSecondsLeft applies.
                int secondsRemaining = Integer.valueOf(PokerRangeFormatter.formatSecondsLeft(millisecondsPerGame - millisecondsIntoGame));
                if (secondsRemaining <= SECONDS_TO_START_BLINKING && !remainingSecondsAlreadyBlinked.contains(secondsRemaining)) {
                    PokerBattlePlusLogger.i("#blinkWarningBackground: [" + secondsRemaining + "]");
                    battleGameActivity.blinkWarningBackground(secondsRemaining);
                    remainingSecondsAlreadyBlinked.add(secondsRemaining);
                }
            }
            battleGameActivity.onUpdateBattleGameTimer(millisecondsIntoGame);
            // Elapsed time is re-read from the wall clock after each sleep, so sleep overshoot
            // does not build up across ticks.
            ThreadUtil.sleepFor(200);
            millisecondsIntoGame = System.currentTimeMillis() - gameStartedAt;
        }
        PokerBattlePlusLogger.i("Finished #BattleGameTimerThread.");
        // Expiry is reported only when the loop ended because the time ran out, not after
        // killSafely or a stopped activity.
        if (running && battleGameActivity.running) {
            battleGameActivity.onBattleGameTimerExpired();
        }
    }

    /**
     * A volatile write that run sees on its next check, after the current sleep. It also
     * suppresses the expiry callback.
     */
    public void killSafely() {
        running = false;
    }

}
