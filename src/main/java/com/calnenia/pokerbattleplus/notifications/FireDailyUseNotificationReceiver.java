/*
 * Keeps a daily reminder cycle going with AlarmManager. scheduleNotification checks the user
 * setting and sets a one-shot alarm a day ahead that targets this receiver. When it fires,
 * onReceive posts the reminder through NotificationService and calls scheduleNotification again.
 * cancelNotification builds the same broadcast PendingIntent so that AlarmManager can match the
 * pending alarm and drop it.
 */
package com.calnenia.pokerbattleplus.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;
import com.calnenia.pokerbattleplus.util.SettingsRegistry;
import com.calnenia.pokerbattleplus.util.TimeUtil;

/**
 * Receiver of an alarm that should fire a notification.
 */
public class FireDailyUseNotificationReceiver extends BroadcastReceiver {

    private static final long TIME_BETWEEN_TRAIN_ME_REMINDERS = TimeUtil.ONE_DAY;

    /**
     * Schedule and cancel both use this request code with the same target class, so their
     * PendingIntents match, which cancel relies on.
     */
    private static final int REQUEST_CODE = 8383020;

    /**
     * Schedules a notification to fire after a delay.
     *
     * @param context context
     */
    public static void scheduleNotification(Context context) {
        SettingsRegistry settingsRegistry = new SettingsRegistry(context);
        // When reminders are off, this returns before anything is set and leaves any earlier alarm
        // in place; only cancelNotification removes one.
        if (!settingsRegistry.isDailyUseNotificationEnabled()) {
            PokerBattlePlusLogger.w("Training reminders disabled. Not scheduling reminder.");
            return;
        } else {
            PokerBattlePlusLogger.d("Training reminder scheduled");
        }

        Intent intent = new Intent(context, FireDailyUseNotificationReceiver.class);
        PendingIntent pendingIntent = PendingIntentAdapter.getBroadcast(context, REQUEST_CODE, intent);
        // Elapsed realtime counts from boot and ignores wall-clock changes, so the alarm is one
        // day of elapsed time from now.
        long futureInMillis = SystemClock.elapsedRealtime() + TIME_BETWEEN_TRAIN_ME_REMINDERS;

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake a sleeping device, and set is one-shot, so the next
        // reminder exists only if onReceive reschedules.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, futureInMillis, pendingIntent);
    }

    /**
     * Cancels a scheduled notification.
     *
     * @param context context
     */
    public static void cancelNotification(Context context) {
        PokerBattlePlusLogger.d("Training reminder cancelled");
        Intent intent = new Intent(context, FireDailyUseNotificationReceiver.class);
        PendingIntent pendingIntent = PendingIntentAdapter.getBroadcast(context, REQUEST_CODE, intent);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PokerBattlePlusLogger.i("FireTrainingGtoNotificationReceiver#onReceive");
        NotificationService notificationService = new NotificationService(context);
        notificationService.fireDailyUseReminderNotification();

        // Once fired, re-enter the cycle
        FireDailyUseNotificationReceiver.scheduleNotification(context);
    }
}
