package com.calnenia.pokerbattleplus.util;

/**
 * Sleeps for callers that run their own loops; an interrupt ends the sleep early and is passed on
 * through the thread's interrupt flag.
 */
public final class ThreadUtil {
    private ThreadUtil() { }

    public static void sleepFor(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Catching the exception cleared the interrupt flag; setting it again lets the
            // caller's loop see it.
            Thread.currentThread().interrupt();
        }
    }
}
