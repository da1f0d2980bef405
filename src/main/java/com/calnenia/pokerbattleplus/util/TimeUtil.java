/*
 * Millisecond constants built from one another: ONE_DAY is 24 × 60 × 60 × 1000 = 86,400,000.
 */
package com.calnenia.pokerbattleplus.util;

/**
 * Durations in milliseconds.
 */
public final class TimeUtil {
    public static final long ONE_MINUTE = 60 * 1000L;
    public static final long ONE_HOUR = 60 * ONE_MINUTE;
    public static final long ONE_DAY = 24 * ONE_HOUR;

    private TimeUtil() { }
}
