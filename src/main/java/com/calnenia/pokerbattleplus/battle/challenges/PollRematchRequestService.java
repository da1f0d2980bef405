/*
 * Fetches the current state of one rematch or challenge by id and returns it as a BattleChallenge.
 * When the reply carries an accepted match, its device start time is initialized before return,
 * the same step the accept service applies.
 */
package com.calnenia.pokerbattleplus.battle.challenges;

import android.content.Context;

import com.calnenia.pokerbattleplus.broker.NoServerContentException;
import com.calnenia.pokerbattleplus.broker.PokerBattleServerBroker;
import com.calnenia.pokerbattleplus.player.login.LoginService;
import com.calnenia.pokerbattleplus.util.JsonHandler;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;

import java.text.MessageFormat;

public class PollRematchRequestService {

    private static final String RELATIVE_PATH = "battle/user/rematch/poll?challengeId={0}";

    private final Context context;
    private final PokerBattleServerBroker pokerBattleServerBroker;
    private final LoginService loginService;

    public PollRematchRequestService(Context context) {
        this.context = context;
        pokerBattleServerBroker = new PokerBattleServerBroker(context);
        loginService = new LoginService(context);
    }

    /**
     * challengeId must be non-null because toString is called on it. The login service is not
     * consulted, so the id alone identifies the request. A broker failure is logged and yields
     * null.
     */
    public BattleChallenge poll(Long challengeId) {
        try {
            String path = MessageFormat.format(RELATIVE_PATH, challengeId.toString());
            String jsonContentResult = pokerBattleServerBroker.fetchSimpleContent(path);
            BattleChallenge battleChallenge = JsonHandler.fromJson(jsonContentResult, BattleChallenge.class);
            // The accepted match may be absent in the reply; the null check keeps the
            // initialization call from failing then.
            if (battleChallenge.getAcceptedBattleMatch() != null) {
                battleChallenge.getAcceptedBattleMatch().initializeDeviceStartTime();
            }
            return battleChallenge;
        } catch (NoServerContentException noServerContentException) {
            PokerBattlePlusLogger.w("Failed to get battle rematch update from server for challengeId [" + challengeId + "]", noServerContentException);
        }
        return null;
    }

}
