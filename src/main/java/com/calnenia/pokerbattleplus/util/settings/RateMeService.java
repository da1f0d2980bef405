/*
 * Opens this app's store listing so the user can rate it, then records in RatingsRegistry that
 * rating was done.
 */
package com.calnenia.pokerbattleplus.util.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;

public class RateMeService {

    private final Activity activity;
    private final RatingsRegistry ratingsRegistry;

    public RateMeService(Activity activity) {
        this.activity = activity;
        this.ratingsRegistry = new RatingsRegistry(activity);
    }

    public void rate() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String packageName = activity.getPackageName();
        PokerBattlePlusLogger.i("Attempting to rate application with packageName [" + packageName+"]");
        // The market scheme is handled by an installed store app, and the listing is chosen by
        // this app's own package name.
        intent.setData(Uri.parse("market://details?id=" + packageName));

        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store app on this device: its web page is opened instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
        // Reached after either launch succeeds, whether or not the user submits a rating; if the
        // web fallback also throws, nothing is recorded.
        ratingsRegistry.markRated();
    }
}
