/*
 * Turns a rematch data payload into a local notification by reading the opponentUsername entry and
 * passing it to NotificationService.
 */
package com.calnenia.pokerbattleplus.cloudmessaging;

import android.content.Context;

import com.calnenia.pokerbattleplus.notifications.NotificationService;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;

import java.util.Map;

public class NewRematchNotificationHandler {
    private final NotificationService notificationService;

    public NewRematchNotificationHandler(Context context) {
        notificationService = new NotificationService(context);
    }

    public void fireNewRematchNotification(Map<String, String> data) {
        // A missing key gives null, which is logged and passed on unchanged.
        String opponent = data.get("opponentUsername");
        PokerBattlePlusLogger.i("Firing rematch notification from opponent [" + opponent + "]");
        notificationService.fireNewRematchNotification(opponent);
    }
}
