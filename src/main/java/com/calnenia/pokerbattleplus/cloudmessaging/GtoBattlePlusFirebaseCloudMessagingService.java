/*
 * Receives Firebase cloud messages and routes them. A data payload whose type field names a known
 * topic goes to the matching challenge or rematch handler; any other message falls back to its
 * notification title and body, shown through NotificationService. Refreshed push tokens are
 * forwarded to UserDeviceService.
 */
package com.calnenia.pokerbattleplus.cloudmessaging;

import com.calnenia.pokerbattleplus.notifications.NotificationService;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

public class GtoBattlePlusFirebaseCloudMessagingService extends FirebaseMessagingService {
    /**
     * Data key whose value is matched against topic keys such as challenge_new.
     */
    public static final String TYPE_KEY = "type";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        String to = remoteMessage.getTo();
        Map<String, String> data = remoteMessage.getData();
        PokerBattlePlusLogger.i("#onMessageReceived: from [" + from + "], to [" + to + "], data : " + ArrayUtils.toString(data));

        // type stays null when the key is absent, and valueOfSafely returns null for null, so such
        // messages take the generic path.
        String type = null;
        if (data.containsKey(TYPE_KEY)) {
            type = data.get(TYPE_KEY);
        } else {
            PokerBattlePlusLogger.w("#onMessageReceived: no type specified... treating as generic message");
        }

        PokerBattlePlusCloudMessagingTopicType topicType = PokerBattlePlusCloudMessagingTopicType.valueOfSafely(type);
        if (topicType != null) {
            PokerBattlePlusLogger.i("#onMessageReceived: found topic [" + topicType + "]");
            handleTopic(topicType, data);
        } else {
            // A message with no known topic and no notification part is only logged and then
            // dropped.
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            if (notification != null) {
                String messageBody = notification.getBody();
                String messageTitle = notification.getTitle();

                PokerBattlePlusLogger.i("Message Notification title/Body: [" + messageTitle + "][" + messageBody + "]");

                sendNotification(messageTitle, messageBody);
            }
        }
    }

    private void handleTopic(PokerBattlePlusCloudMessagingTopicType topicType, Map<String, String> data) {
        // default is reached only by an enum value that has no case here; both current values are
        // handled.
        switch (topicType) {
            case CHALLENGE_NEW:
                new NewChallengeNotificationHandler(this).fireNewChallengeNotification(data);
                break;
            case REMATCH_NEW:
                new NewRematchNotificationHandler(this).fireNewRematchNotification(data);
                break;
            default:
            PokerBattlePlusLogger.w("Not able to handle topic [" + topicType + "] yet... ignoring");
        }
    }

    @Override
    public void onNewToken(String token) {
        PokerBattlePlusLogger.i("Refreshed token: " + token);
        // The submission runs on a background thread and is skipped if no user is logged in.
        new UserDeviceService(this).submit(token);
    }

    private void sendNotification(String title, String messageBody) {
        NotificationService notificationService = new NotificationService(this);
        notificationService.fireCloudMessagingNotification(title, messageBody);
    }
}
