package com.calnenia.pokerbattleplus.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings: the daily-use reminder is on unless turned off; god mode, which shows the
 * assessment of each answer button, is off unless turned on.
 */
public class SettingsRegistry {

    /**
     * These names are what is stored on the device, so renaming them loses the saved settings.
     */
    private static final String PREFERENCE_FILE = "com.calnenia.pokerbattleplus.util.SettingsRegistry";
    private static final String DAILY_USE_NOTIFICATION_ENABLED = "DAILY_USE_NOTIFICATION_ENABLED";
    private static final String GOD_MODE_ENABLED = "GOD_MODE_ENABLED";

    private final Context context;

    public SettingsRegistry(Context context) {
        this.context = context;
    }

    public boolean isDailyUseNotificationEnabled() {
        // Defaults to true: a user who never changed the setting gets reminders.
        return getPreferences().getBoolean(DAILY_USE_NOTIFICATION_ENABLED, true);
    }

    public boolean isGodModeEnabled() {
        // Defaults to false, so assessments stay hidden until the user turns them on.
        return getPreferences().getBoolean(GOD_MODE_ENABLED, false);
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }
}
