/*
 * Thin static wrappers over android.util.Log that put every message under one tag, so the app's
 * output can be filtered by it; warnings and errors can carry a throwable.
 */
package com.calnenia.pokerbattleplus.util;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public final class PokerBattlePlusLogger {
    private static final String TAG = "PokerBattlePlus";

    private PokerBattlePlusLogger() { }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }

    public static void w(String message, Throwable throwable) {
        Log.w(TAG, message, throwable);
    }

    public static void e(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
