/*
 * Static helpers that each hand a fixed web address to the system as an ACTION_VIEW intent,
 * started from the calling activity, so an app that handles web links shows the page.
 */
package com.calnenia.pokerbattleplus.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the studio's pages in a browser.
 */
public final class ThirdPartyOpenUtil {
    private static final String FACEBOOK_PAGE = "https://www.facebook.com/studio.example";
    private static final String WEB_PAGE = "https://studio.example";

    private ThirdPartyOpenUtil() { }

    public static void openFacebookPage(Activity activity) {
        open(activity, FACEBOOK_PAGE);
    }

    public static void openWebpage(Activity activity) {
        open(activity, WEB_PAGE);
    }

    /**
     * Both public methods go through here, so a change to how links open is made once.
     */
    private static void open(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
