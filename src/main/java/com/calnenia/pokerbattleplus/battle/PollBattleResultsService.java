/*
 * Asks the server for the game results of one battle on behalf of the logged-in player and
 * deserializes them into BattleMatchGameResults. Nothing is stored locally, so each call makes a
 * fresh request.
 */
package com.calnenia.pokerbattleplus.battle;

import android.content.Context;

import com.calnenia.pokerbattleplus.broker.NoServerContentException;
import com.calnenia.pokerbattleplus.broker.PokerBattleServerBroker;
import com.calnenia.pokerbattleplus.player.login.LoginService;
import com.calnenia.pokerbattleplus.util.JsonHandler;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;

import java.text.MessageFormat;

public class PollBattleResultsService {

    private static final String POLL_PATH = "battle/pollGameResults?uid={0}&id={1}";

    private final Context context;
    private final PokerBattleServerBroker pokerBattleServerBroker;
    private final LoginService loginService;

    public PollBattleResultsService(Context context) {
        this.context = context;
        pokerBattleServerBroker = new PokerBattleServerBroker(context);
        loginService = new LoginService(context);
    }

    public BattleMatchGameResults fetch(long battleId) {
        BattlePlayer localPlayer = loginService.getLogin();
        try {
            // Both ids are passed as strings so that MessageFormat copies the digits as they are.
            // A number argument would get locale grouping, so 1234567 would appear as 1,234,567 in
            // the query.
            String path = MessageFormat.format(POLL_PATH, localPlayer.getId().toString(), String.valueOf(battleId));
            String jsonContentResult = pokerBattleServerBroker.fetchSimpleContent(path);
            return JsonHandler.fromJson(jsonContentResult, BattleMatchGameResults.class);
        } catch (NoServerContentException noServerContentException) {
            PokerBattlePlusLogger.w("Failed to fetch game results", noServerContentException);
        }
        return null;
    }

}
