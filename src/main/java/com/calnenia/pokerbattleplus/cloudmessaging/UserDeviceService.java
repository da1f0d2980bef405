/*
 * Registers this device's push token with the game server for the current user. submit starts a
 * new thread, looks up the stored login, and builds a request path from the user id and the token.
 * It then asks PokerBattleServerBroker to fetch that path, logging a NoServerContentException
 * instead of passing it on.
 */
package com.calnenia.pokerbattleplus.cloudmessaging;

import android.content.Context;

import com.calnenia.pokerbattleplus.battle.BattlePlayer;
import com.calnenia.pokerbattleplus.broker.NoServerContentException;
import com.calnenia.pokerbattleplus.broker.PokerBattleServerBroker;
import com.calnenia.pokerbattleplus.player.login.LoginService;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;

import java.text.MessageFormat;

public class UserDeviceService {
    private final Context context;
    /**
     * MessageFormat fills {0} with the user id and {1} with the token.
     */
    private static final String SUBMIT_PATH = "battle/user/token/submit?devicePlatform=ANDROID_GOOGLE&uid={0}&userToken={1}";
    private final PokerBattleServerBroker broker;

    public UserDeviceService(Context context) {
        this.context = context;
        broker = new PokerBattleServerBroker(context);
    }

    public void submit(final String pushNotificationToken) {
        // The login lookup and the server call run off the caller's thread, so submit returns at
        // once and the caller gets no result or error back.
        new Thread() {
            @Override
            public void run() {
                BattlePlayer player = new LoginService(context).getLogin();
                if (player == null) {
                    PokerBattlePlusLogger.w("User is not logged in... will not submit token [" + pushNotificationToken + "]");
                } else {
                    PokerBattlePlusLogger.i("Attempting to submit for [" + player.getId() + "]/[" + player.getUsername() + "] the push token : " + pushNotificationToken);
                    String pathWithParams;
                    try {
                        // The id is turned into a string first so that MessageFormat does not add
                        // number grouping; given a number, it would render 12345 as 12,345.
                        pathWithParams = MessageFormat.format(SUBMIT_PATH, player.getId().toString(), pushNotificationToken);
                        broker.fetchSimpleContent(pathWithParams);
                    } catch (NoServerContentException e) {
                        PokerBattlePlusLogger.w("Failed to submit token with error [" + e.getMessage() + "]", e);
                    }
                }
            }
        }.start();
    }
}
