/*
 * Checks whether the companion app's package is on the device and opens its store listing, both
 * through the package name held in one constant.
 */
package com.calnenia.pokerbattleplus.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Finds out whether the companion app GTO Ranges+ is installed, and opens its store page.
 */
public class OtherAppInfoUtil {
    private static final String GTO_RANGES_PLUS_PACKAGE = "com.calnenia.pokerrangesplus";

    private final Context context;

    public OtherAppInfoUtil(Context context) {
        this.context = context;
    }

    public boolean isGtoRangesPlusInstalled() {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so reaching
            // the next line means it is installed.
            context.getPackageManager().getPackageInfo(GTO_RANGES_PLUS_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void openGtoRangesOnPlayStore(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + GTO_RANGES_PLUS_PACKAGE));
        activity.startActivity(intent);
    }
}
