/*
 * Fetches the open challenges and rematches for the logged-in player as one BattleChallenges
 * object. The user id and username are logged before the request.
 */
package com.calnenia.pokerbattleplus.battle.challenges;

import android.content.Context;

import com.calnenia.pokerbattleplus.battle.BattlePlayer;
import com.calnenia.pokerbattleplus.broker.NoServerContentException;
import com.calnenia.pokerbattleplus.broker.PokerBattleServerBroker;
import com.calnenia.pokerbattleplus.player.login.LoginService;
import com.calnenia.pokerbattleplus.util.JsonHandler;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;

import java.text.MessageFormat;

public class OpenGamesServices {

    private static final String POLL_PATH = "battle/user/rematch/all?uid={0}";

    private final Context context;
    private final PokerBattleServerBroker pokerBattleServerBroker;
    private final LoginService loginService;

    public OpenGamesServices(Context context) {
        this.context = context;
        pokerBattleServerBroker = new PokerBattleServerBroker(context);
        loginService = new LoginService(context);
    }

    /**
     * On broker failure this returns an empty BattleChallenges rather than null, after logging a
     * warning. Its getters lazily create empty lists, so getAllOpenInvites on it yields an empty
     * list.
     */
    public BattleChallenges poll() {
        BattlePlayer localPlayer = loginService.getLogin();
        PokerBattlePlusLogger.i("Polling for open challenges for user [" + localPlayer.getId() + "]/[" + localPlayer.getUsername() + "]");

        try {
            // Only the user id is sent; the username appears in the log line alone.
            String path = MessageFormat.format(POLL_PATH, localPlayer.getId().toString());
            String jsonContentResult = pokerBattleServerBroker.fetchSimpleContent(path);
            return JsonHandler.fromJson(jsonContentResult, BattleChallenges.class);
        } catch (NoServerContentException noServerContentException) {
            PokerBattlePlusLogger.w("Failed to get open challenges", noServerContentException);
        }
        return new BattleChallenges();
    }

}
