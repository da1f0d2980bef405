/*
 * Returns the package name of the app that installed this one, asking the package manager about
 * the app's own package; the result can be null when no installer is recorded.
 */
package com.calnenia.pokerbattleplus.util.settings;

import android.content.Context;
import android.content.pm.PackageManager;

public class PirateUtil {

    public static String getInstallationSource(Context context) {
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        return packageManager.getInstallerPackageName(packageName);
    }
}
