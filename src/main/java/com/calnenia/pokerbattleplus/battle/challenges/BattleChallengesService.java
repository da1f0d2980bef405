/*
 * Sends delete and reject requests for an open challenge by id. Each method fires one request
 * through the broker and ignores whatever content comes back. On NoServerContentException it logs
 * a warning and returns normally, so callers get no signal of failure.
 */
package com.calnenia.pokerbattleplus.battle.challenges;

import android.content.Context;

import com.calnenia.pokerbattleplus.broker.NoServerContentException;
import com.calnenia.pokerbattleplus.broker.PokerBattleServerBroker;
import com.calnenia.pokerbattleplus.player.login.LoginService;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;

import java.text.MessageFormat;

public class BattleChallengesService {

    private static final String RELATIVE_PATH = "battle/user/rematch/delete?challengeId={0}";
    private static final String REJECT_PATH = "battle/user/rematch/reject?challengeId={0}";

    private final Context context;
    private final PokerBattleServerBroker pokerBattleServerBroker;
    private final LoginService loginService;

    public BattleChallengesService(Context context) {
        this.context = context;
        pokerBattleServerBroker = new PokerBattleServerBroker(context);
        loginService = new LoginService(context);
    }

    /**
     * Sends the delete request for challengeId, which must be non-null because toString is called
     * on it.
     */
    public void delete(Long challengeId) {
        try {
            String path = MessageFormat.format(RELATIVE_PATH, challengeId.toString());
            pokerBattleServerBroker.fetchSimpleContent(path);
        } catch (NoServerContentException noServerContentException) {
            PokerBattlePlusLogger.w("Failed to delete open challenge with challengeId [" + challengeId + "]", noServerContentException);
        }
    }

    /**
     * Same flow as delete but against the reject path; a null challengeId also throws before any
     * request is made.
     */
    public void reject(Long challengeId) {
        try {
            String path = MessageFormat.format(REJECT_PATH, challengeId.toString());
            pokerBattleServerBroker.fetchSimpleContent(path);
        } catch (NoServerContentException noServerContentException) {
            PokerBattlePlusLogger.w("Failed to reject open challenge with challengeId [" + challengeId + "]", noServerContentException);
        }
    }

}
