/*
 * Asks the server to create a rematch of an earlier battle match for the logged-in player, and
 * returns the BattleChallenge it replies with. The request carries only the player id and the
 * match id. The returned challenge is not modified here, so no device start time is set up. A
 * broker failure is logged and gives null.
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

public class CreateRematchRequestService {

    private static final String CREATE_PATH = "battle/user/rematch/create?uid={0}&bMId={1}";

    private final Context context;
    private final PokerBattleServerBroker pokerBattleServerBroker;
    private final LoginService loginService;

    public CreateRematchRequestService(Context context) {
        this.context = context;
        pokerBattleServerBroker = new PokerBattleServerBroker(context);
        loginService = new LoginService(context);
    }

    public BattleChallenge create(long battleMatchId) {
        BattlePlayer localPlayer = loginService.getLogin();
        try {
            // bMId is the battle match being rematched, passed as text so that large ids are not
            // grouped with separators.
            String path = MessageFormat.format(CREATE_PATH, localPlayer.getId().toString(), Long.toString(battleMatchId));
            String jsonContentResult = pokerBattleServerBroker.fetchSimpleContent(path);
            return JsonHandler.fromJson(jsonContentResult, BattleChallenge.class);
        } catch (NoServerContentException noServerContentException) {
            PokerBattlePlusLogger.w("Failed to create battle rematch request from server for battleID [" + battleMatchId + "]", noServerContentException);
        }
        return null;
    }

}
