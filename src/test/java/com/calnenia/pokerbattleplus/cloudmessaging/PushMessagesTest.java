/*
 * Drives the cloud messaging service directly through its two entry points, onMessageReceived and
 * onNewToken, and checks what each leaves behind. A message either posts a notification, read back
 * from Robolectric's shadow NotificationManager, or a new token ends up recorded by
 * GameServerStandIn for the logged-in player. message builds each RemoteMessage from alternating
 * key and value strings. assertPosted checks the single notification and then clears the list, so
 * each later message in the first test is judged on its own.
 */
package com.calnenia.pokerbattleplus.cloudmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.calnenia.pokerbattleplus.BootstrapActivity;
import com.calnenia.pokerbattleplus.HomeActivity;
import com.calnenia.pokerbattleplus.Host;
import com.calnenia.pokerbattleplus.player.login.LoginService;
import com.calnenia.pokerbattleplus.standin.GameServerStandIn;
import com.calnenia.pokerbattleplus.ui.battle.BattleHomeActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    @Test
    public void eachMessageTypePostsItsNotificationAndOneWithNeitherNone() {
        Host host = new Host();
        HomeActivity home = host.home();
        // The manager is taken from the home activity; its Robolectric shadow lists every
        // notification posted through it.
        NotificationManager notifications = home.getSystemService(NotificationManager.class);
        GtoBattlePlusFirebaseCloudMessagingService service = Robolectric.buildService(GtoBattlePlusFirebaseCloudMessagingService.class).create().get();

        // The type value is matched without regard to case, since "challenge_new" and
        // "REMATCH_NEW" both post; opponentUsername fills the text, e.g. "bob" gives "bob
        // challenged you to a battle".
        service.onMessageReceived(message("type", "challenge_new", "opponentUsername", "bob"));
        assertPosted(notifications, "New challenge", "bob challenged you to a battle", BattleHomeActivity.class);
        service.onMessageReceived(message("type", "REMATCH_NEW", "opponentUsername", "ann"));
        assertPosted(notifications, "New rematch", "ann wants a rematch", BattleHomeActivity.class);
        // With no type key, the gcm.n title and body keys supply the texts, and a tap opens
        // BootstrapActivity instead of the battle home.
        service.onMessageReceived(message("gcm.n.e", "1", "gcm.n.title", "Hello", "gcm.n.body", "A plain message"));
        assertPosted(notifications, "Hello", "A plain message", BootstrapActivity.class);
        // Data with neither a type nor notification keys posts nothing; the list starts empty
        // because assertPosted cancelled the earlier posts.
        service.onMessageReceived(message("score", "3"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void aNewTokenReachesTheServerForThePlayer() {
        GameServerStandIn server = GameServerStandIn.shared();
        Host host = new Host();
        LoginService login = new LoginService(host.home());

        Robolectric.buildService(GtoBattlePlusFirebaseCloudMessagingService.class).create().get().onNewToken("token-1");
        // The upload to the server is awaited with runUntil rather than checked at once, keyed on
        // the id of the login that home set up.
        host.runUntil("the token on the server", () -> server.deviceTokensOf(login.getLogin().getId()).contains("token-1"));
    }

    /**
     * Arguments pair up as key, value, key, value; an odd count throws
     * ArrayIndexOutOfBoundsException at i + 1.
     */
    private static RemoteMessage message(String... keysAndValues) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("100000000000@fcm.googleapis.com");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            builder.addData(keysAndValues[i], keysAndValues[i + 1]);
        }
        return builder.build();
    }

    /** The one notification shown, with its texts and the screen its tap opens last; clears it. */
    private static void assertPosted(NotificationManager notifications, String title, String text, Class<?> opens) {
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // Exactly one notification must be present, so a message that posted twice fails here.
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(title, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A content PendingIntent can carry a stack of intents; only the last, the screen in front
        // after the tap, is compared.
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(opens.getName(), intents[intents.length - 1].getComponent().getClassName());
        notifications.cancelAll();
    }
}
