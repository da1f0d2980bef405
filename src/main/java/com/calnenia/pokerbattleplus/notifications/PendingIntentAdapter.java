package com.calnenia.pokerbattleplus.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Adapter around the PendingIntent class.
 */
public class PendingIntentAdapter {

    /**
     * Creates a new pending broadcast intent
     *
     * @param context context
     * @param requestCode request code
     * @param intent intent
     * @return new pending intent
     */
    public static PendingIntent getBroadcast(Context context, int requestCode, Intent intent) {
        // FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent before creating a new
        // one. An alarm that still holds the old one will no longer fire, so schedule and cancel
        // must both go through this method.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
