/*
 * Follows the daily reminder through its life. Pressing back on home schedules one
 * elapsed-realtime alarm a day ahead. Firing that alarm's PendingIntent posts a notification on
 * NotificationService's channel, whose title matches one of the daily contents. Tapping that
 * notification brings HomeActivity back, which removes the alarm.
 */
package com.calnenia.pokerbattleplus.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.calnenia.pokerbattleplus.HomeActivity;
import com.calnenia.pokerbattleplus.Host;
import com.calnenia.pokerbattleplus.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DailyUseNotificationTest {

    @Test
    public void leavingSchedulesTheAlarmWhoseBroadcastPostsTheDailyNotificationAndComingBackCancelsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Host host = new Host();
        host.home();
        // While home is in front no alarm is scheduled.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        host.back();
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.type);
        // The trigger time may differ by up to 1000 ms from now plus ONE_DAY, to allow for time
        // passing between scheduling and this check.
        assertEquals(SystemClock.elapsedRealtime() + TimeUtil.ONE_DAY, alarm.triggerAtTime, 1000);

        alarm.operation.send();
        // The broadcast is delivered through the main looper; idling it makes the notification
        // exist before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Notification daily = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(NotificationService.CHANNEL_ID, daily.getChannelId());
        // Runs of digits become "#" on both sides, so a title with a filled-in number still
        // matches its template, e.g. "Play 12 hands" and "Play 3 hands" both read "Play # hands".
        List<String> titles = new NotificationService(app).getAllDailyNotificationContent().stream()
                .map(content -> content.getTitle().replaceAll("\\d+", "#")).collect(Collectors.toList());
        String title = daily.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
        assertTrue(title, titles.contains(title.replaceAll("\\d+", "#")));
        // Firing the alarm does not use it up: exactly one is still scheduled.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        daily.contentIntent.send();
        host.next(HomeActivity.class);
        // Returning to home through the notification leaves no alarm scheduled.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }
}
