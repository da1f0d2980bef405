/*
 * Keeps rating-prompt state in a private preferences file: a flag that the user rated and the time
 * they were last asked. isTimeToRate combines the two. Once the flag is set, it always answers
 * false. On the first call it only stamps the current time. Later calls answer true once the
 * reminder interval has passed since that stamp.
 */
package com.calnenia.pokerbattleplus.util.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnenia.pokerbattleplus.util.TimeUtil;

public class RatingsRegistry {

    private static final String PREFERENCE_FILE="com.calnenia.pokerbattleplus.util.settings.RatingsRegistry";
    private static final String HAS_RATED = "HAS_RATED";
    private static final String LAST_ASKED_TO_RATE_AT = "LAST_RATED_AT";

    private final Context context;

    public RatingsRegistry(Context context) {
        this.context = context;
    }

    /**
     * Example: the first call at time T stores T and returns false; later calls return true once
     * the current time exceeds T + 6 * ONE_HOUR, until registerAskedToRate moves the stamp or
     * markRated ends prompting.
     */
    public boolean isTimeToRate() {
        if (hasRated()) {
            return false;
        }
        SharedPreferences preferences = getPreferences();
        long lastAskedToRateAt = preferences.getLong(LAST_ASKED_TO_RATE_AT, 0);
        // A zero means no stamp was ever stored, so this first check starts the clock instead of
        // prompting.
        if (lastAskedToRateAt == 0) {
            registerAskedToRate();
            return false;
        }
        lastAskedToRateAt+=getReminderInterval();
        return System.currentTimeMillis() > lastAskedToRateAt;
    }

    public void markRated() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(HAS_RATED, true);
        // commit writes synchronously, so hasRated sees true right after this returns.
        editor.commit();
    }

    public void registerAskedToRate() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong(LAST_ASKED_TO_RATE_AT, System.currentTimeMillis());
        // Overwrites the previous stamp, which restarts the reminder interval from now.
        editor.commit();
    }

    public boolean hasRated() {
        SharedPreferences preferences = getPreferences();
        return preferences.getBoolean(HAS_RATED, false);
    }

    private long getReminderInterval() {
        return 6 * TimeUtil.ONE_HOUR;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }
}
