/*
 * Builds a plain-text share message that recommends the app and offers it to any app that accepts
 * a send intent. The app name is read once in the constructor. The Android download link is built
 * from the running package's name.
 */
package com.calnenia.pokerbattleplus.util.settings;

import android.app.Activity;
import android.content.Intent;

import com.calnenia.pokerbattleplus.R;

public class ShareService {

    private final Activity activity;
    private final String appName;

    public ShareService(Activity activity) {
        this.activity = activity;
        this.appName = activity.getString(R.string.app_name);
    }

    public void shareApp() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, appName + " for your mobile device");
        String packageName = activity.getPackageName();
        // The Play link uses this app's own package name, so it points to whichever build is
        // installed.
        i.putExtra(Intent.EXTRA_TEXT, "Hi! \n\nCheckout "+appName+" App on the App Store. " +
                "You might find it super handy for your next poker session. \n\n" +
                "If you have an Android device then download it here from the Google Play store: "
                +"https://play.google.com/store/apps/details?id="+packageName+"" +
                "\n\nIf you have an iOS device then download it here from the Apple App store: " +
                "https://itunes.apple.com/app/idAPP_STORE_ID?mt=8" +
                " \n\n\n");
        // The chooser lets the user pick any app that accepts plain-text sends.
        activity.startActivity(Intent.createChooser(i, "Choose your Email client"));
    }

}
