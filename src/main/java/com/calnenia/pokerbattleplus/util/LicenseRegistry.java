package com.calnenia.pokerbattleplus.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records when the app was installed: the first markInstalled stores the time, later ones keep it.
 */
public class LicenseRegistry {

    private static final String PREFERENCE_FILE = "com.calnenia.pokerbattleplus.util.LicenseRegistry";
    private static final String INSTALLED_AT = "INSTALLED_AT";

    private final Context context;

    public LicenseRegistry(Context context) {
        this.context = context;
    }

    public void markInstalled() {
        // 0 means no time has been stored yet, so only the first call writes.
        if (getInstallationTime() == 0) {
            // commit() writes synchronously, so the time is stored before this returns.
            getPreferences().edit().putLong(INSTALLED_AT, System.currentTimeMillis()).commit();
        }
    }

    /**
     * Milliseconds from the epoch; 0 until markInstalled has run.
     */
    public long getInstallationTime() {
        return getPreferences().getLong(INSTALLED_AT, 0);
    }

    public long getDurationSinceInstalledInMilliseconds() {
        return System.currentTimeMillis() - getInstallationTime();
    }

    public long getDaysInstalled() {
        // Whole days, rounded down: 36 hours since install gives 1.
        return getDurationSinceInstalledInMilliseconds() / TimeUtil.ONE_DAY;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }
}
