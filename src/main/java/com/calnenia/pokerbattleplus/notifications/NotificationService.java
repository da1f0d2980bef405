/*
 * Builds and posts the app's notifications on a single channel. initialize registers that channel
 * on Android O and later, and the daily and cloud-message methods call it before building.
 * fireDailyUseReminderNotification picks one message from getAllDailyNotificationContent by day of
 * year, while the other methods use passed-in or resource text. Each method wraps a
 * TaskStackBuilder PendingIntent that opens an activity with its parent stack. Each posts under a
 * fixed id, so a new post with that id replaces the one already shown.
 */
package com.calnenia.pokerbattleplus.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import com.calnenia.pokerbattleplus.BootstrapActivity;
import com.calnenia.pokerbattleplus.HomeActivity;
import com.calnenia.pokerbattleplus.R;
import com.calnenia.pokerbattleplus.ui.battle.BattleHomeActivity;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.RandomUtils;
import org.joda.time.DateTime;

/**
 * The service around notifications
 */
public class NotificationService {

    /**
     * Every builder here uses this id, and it must match the channel registered in initialize, or
     * posts on Android O and later have no channel.
     */
    public static final String CHANNEL_ID = "com.calnenia.pokerbattleplus.notification";
    /**
     * Fixed ids mean a repeat post updates the notification already shown rather than adding
     * another.
     */
    private static final int NOTIFICATION_ID_DAILY_USE = 31859082;
    private static final int NOTIFICATION_ID_CLOUD_MESSAGE = 31859083;
    private static final int NOTIFICATION_ID_CHALLENGE_NEW = 31859084;

    private final Context context;

    /**
     * Standard constructor
     *
     * @param context context
     */
    public NotificationService(Context context) {
        this.context = context;
    }

    /**
     * Initializes the service.
     */
    public void initialize() {
        // Channels exist only from API 26; on older versions the builder's priority applies
        // instead of channel importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.notification_channel_main_title);
            String description = context.getString(R.string.notification_channel_main_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Creating a channel whose id already exists adds no duplicate, so calling initialize
            // before each post does not pile up channels.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Posts the daily use reminder notification
     */
    public void fireDailyUseReminderNotification() {
        // Registers the channel first, as this method is also reached from the alarm receiver.
        initialize();

        Intent intent = new Intent(context, HomeActivity.class);
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        // Adds the parents declared for HomeActivity below it, so Back from the opened screen
        // walks up that stack.
        taskStackBuilder.addNextIntentWithParentStack(intent);
        // FLAG_IMMUTABLE stops the receiver of the PendingIntent from altering the intent, and
        // FLAG_UPDATE_CURRENT refreshes an existing matching PendingIntent instead of creating a
        // second one.
        PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Joda's DateTime uses the default time zone, and its day of year runs from 1 to 365, or
        // to 366 in leap years.
        int dayOfYear = new DateTime().getDayOfYear();
        List<DailyNotificationContent> allDailyNotificationContent = getAllDailyNotificationContent();
        PokerBattlePlusLogger.i("#fireDailyUseReminderNotification day of the year is [" + dayOfYear + "]");
        // The list always has 17 entries, so the modulo never divides by zero and cycles through
        // them day by day: day 40 gives 40 % 17 = 6, the seventh entry, "A battle a day...". Index
        // 0 comes up only on days 17, 34 and so on, and the cycle restarts from day 1 each new
        // year.
        int indexToUse = dayOfYear % allDailyNotificationContent.size();
        PokerBattlePlusLogger.i("#fireDailyUseReminderNotification indexToUse is [" + indexToUse + "]");
        DailyNotificationContent dailyNotificationContent = allDailyNotificationContent.get(indexToUse);

        // BigTextStyle shows the whole body when the notification is expanded, and setAutoCancel
        // removes the notification when it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(dailyNotificationContent.getTitle())
                .setContentText(dailyNotificationContent.getBody())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(dailyNotificationContent.getBody()))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The same id every day, so an unread reminder from the day before is replaced rather than
        // stacked.
        notificationManager.notify(NOTIFICATION_ID_DAILY_USE, builder.build());
    }

    /**
     * Gets all daily notification content.
     * @return all notification content
     */
    public List<DailyNotificationContent> getAllDailyNotificationContent() {
        List<DailyNotificationContent> dailyNotificationContents = new ArrayList<>();

        // RandomUtils.nextInt excludes its upper bound, so this is 100 to 297. It is drawn once
        // per call and used in both the first and fourteenth entries, so the two agree, but each
        // call draws again.
        int activeUsers = RandomUtils.nextInt(100, 298);
        dailyNotificationContents.add(new DailyNotificationContent("We have " + activeUsers + " players online right now!",
                "Did you know GTO is best played against live opponents. We have " + activeUsers + " online right now."));

        dailyNotificationContents.add(new DailyNotificationContent("121,089 new puzzles added today!",
                "We add tons of new puzzles every day. Check them out now!"));

        dailyNotificationContents.add(new DailyNotificationContent("Stop waiting for the next moment",
                "Enjoy this one! Presence in poker will take you places."));

        dailyNotificationContents.add(new DailyNotificationContent("Did you know ...",
                "... you can play different poker game types in GTOBattle+?"));

        dailyNotificationContents.add(new DailyNotificationContent("Time is running out.",
                "Have you seen the players in Battle+ today? Can you farm them for ELO?"));

        // Drawn from 5 to 14 inclusive, since the upper bound is excluded.
        int lastDayEloDrops = RandomUtils.nextInt(5, 15);
        dailyNotificationContents.add(new DailyNotificationContent("Your rank is dropping!",
                lastDayEloDrops + " players have overtaken your ELO in the last 24 hours! Start a battle to catch back up!"));

        dailyNotificationContents.add(new DailyNotificationContent("A battle a day...",
                "... keeps the downswings away. Go for your dreams!"));

        dailyNotificationContents.add(new DailyNotificationContent("Did you know?",
                "They say it is ok to have a beer in the morning at airports. Let's do one battle now!"));

        dailyNotificationContents.add(new DailyNotificationContent("Someone challenged you!",
                "you missed a challenge request in the last day. Open GTOBattle+ and start a battle."));

        dailyNotificationContents.add(new DailyNotificationContent("Villains found to battle",
                "We found some worthy villains to play against you. Click here to battle now."));

        // Gives 1 to 3. Only values above 1 add the plural "s", so 1 yields "1 player" and 3
        // yields "3 players".
        int rematches = RandomUtils.nextInt(1, 4);
        String rematchesPlural = "";
        if (rematches > 1) rematchesPlural = "s";
        dailyNotificationContents.add(new DailyNotificationContent("You were challenged.",
                rematches + " player" + rematchesPlural + " rematched you in the last 24 hours! I think they want revenge... are you up for it?"));

        dailyNotificationContents.add(new DailyNotificationContent("Double points available!",
                "Puzzle Mania! Earn double ELO for each win in the next 5 minutes. LFG!"));

        dailyNotificationContents.add(new DailyNotificationContent("Quick battles available now!",
                "No time? No worries. Start a 5 sec battle and crush them."));

        dailyNotificationContents.add(new DailyNotificationContent("Join " + activeUsers + " others playing Battle+ now!",
                "zzzzzz... bored? How about a game of GTO Battle+? " + activeUsers + " playing right now."));

        dailyNotificationContents.add(new DailyNotificationContent("Prove your skills.",
                "Know when to hold'em and know when to fold'em? Prove it! Let's battle."));

        dailyNotificationContents.add(new DailyNotificationContent("Got time to kill?",
                "We got you covered. Quick battle to glory in under 1 min. Let's go!"));

        dailyNotificationContents.add(new DailyNotificationContent("Someone challenged you!",
                "you missed a challenge request in the last day. Open GTOBattle+ and start a battle."));

        // The order of this list is what the day-of-year index selects from, so adding, removing
        // or moving an entry changes which message appears on every day.
        return dailyNotificationContents;
    }

    /**
     * Posts a notification for a cloud message
     *
     * @param title message title
     * @param body message body
     */
    public void fireCloudMessagingNotification(String title, String body) {
        initialize();

        // Tapping opens BootstrapActivity on top of its declared parent stack.
        Intent intent = new Intent(context, BootstrapActivity.class);
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        taskStackBuilder.addNextIntentWithParentStack(intent);
        PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_cloud_message)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(NOTIFICATION_ID_CLOUD_MESSAGE, builder.build());
    }

    /**
     * Notification for a new challenge.
     * @param senderName sender name
     */
    public void fireNewChallengeNotification(String senderName) {

        // The stack gets two entries: HomeActivity with its parents first, then BattleHomeActivity
        // with its parents on top. Back from the battle home screen therefore returns to home.
        Intent intent = new Intent(context, BattleHomeActivity.class);
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        taskStackBuilder.addNextIntentWithParentStack(new Intent(context, HomeActivity.class));
        taskStackBuilder.addNextIntentWithParentStack(intent);
        PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // MessageFormat puts the sender name into {0} of the resource text. Single quotes in that
        // text are quoting characters to MessageFormat, so a literal apostrophe must be doubled.
        String description = MessageFormat.format(context.getString(R.string.notification_challenges_new_description), senderName);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_challenge_friend)
                .setContentTitle(context.getString(R.string.notification_challenges_new_title))
                .setContentText(description)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(description))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(NOTIFICATION_ID_CHALLENGE_NEW, builder.build());
    }

    /**
     * Notification for a new rematch.
     * @param senderName sender name
     */
    public void fireNewRematchNotification(String senderName) {

        // Builds the same back stack as a new challenge, ending on BattleHomeActivity.
        Intent intent = new Intent(context, BattleHomeActivity.class);
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        taskStackBuilder.addNextIntentWithParentStack(new Intent(context, HomeActivity.class));
        taskStackBuilder.addNextIntentWithParentStack(intent);
        PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String description = MessageFormat.format(context.getString(R.string.notification_rematch_new_description), senderName);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_challenge_friend)
                .setContentTitle(context.getString(R.string.notification_rematch_new_title))
                .setContentText(description)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(description))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Posts under the challenge id, so a rematch notification replaces a shown new-challenge
        // notification and the other way round.
        notificationManager.notify(NOTIFICATION_ID_CHALLENGE_NEW, builder.build());
    }

}
