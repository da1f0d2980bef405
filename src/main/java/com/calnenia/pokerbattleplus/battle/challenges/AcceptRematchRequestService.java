/*
 * Accepts a pending rematch or challenge by id on the server. It returns the updated
 * BattleChallenge after initializing the device start time of its accepted match. Only the
 * challenge id is sent, and no login lookup is made here.
 */
package com.calnenia.pokerbattleplus.battle.challenges;

import android.content.Context;

import com.calnenia.pokerbattleplus.broker.NoServerContentException;
import com.calnenia.pokerbattleplus.broker.PokerBattleServerBroker;
import com.calnenia.pokerbattleplus.util.JsonHandler;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;

import java.text.MessageFormat;

public class AcceptRematchRequestService {

    private static final String URL_PATH = "battle/user/rematch/accept?challengeId={0}";

    private final Context context;
    private final PokerBattleServerBroker pokerBattleServerBroker;

    public AcceptRematchRequestService(Context context) {
        this.context = context;
        pokerBattleServerBroker = new PokerBattleServerBroker(context);
    }

    public BattleChallenge accept(long battleChallengeId) {
        try {
            String path = MessageFormat.format(URL_PATH, Long.toString(battleChallengeId));
            String jsonContentResult = pokerBattleServerBroker.fetchSimpleContent(path);
            BattleChallenge battleChallenge = JsonHandler.fromJson(jsonContentResult, BattleChallenge.class);
            // The accepted match's device start time is set up before the challenge is returned,
            // the same step the other services apply to the matches they receive.
            battleChallenge.getAcceptedBattleMatch().initializeDeviceStartTime();
            return battleChallenge;
        } catch (NoServerContentException noServerContentException) {
            PokerBattlePlusLogger.w("Failed to accept battle rematch request from server for challengeId [" + battleChallengeId + "]", noServerContentException);
        }
        return null;
    }
}
