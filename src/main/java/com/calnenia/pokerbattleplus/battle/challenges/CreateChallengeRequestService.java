/*
 * Asks the server to create a challenge from the logged-in player against an opponent named by
 * username, and returns the resulting BattleChallenge. The query carries the player id, the
 * opponent username and the per-game duration, plus the game type when one is given. A broker
 * failure is logged with the opponent's name and null is returned.
 */
package com.calnenia.pokerbattleplus.battle.challenges;

import android.content.Context;

import com.calnenia.pokerbattleplus.battle.BattlePlayer;
import com.calnenia.pokerbattleplus.broker.NoServerContentException;
import com.calnenia.pokerbattleplus.broker.PokerBattleServerBroker;
import com.calnenia.pokerbattleplus.player.login.LoginService;
import com.calnenia.pokerbattleplus.trainer.game.GameType;
import com.calnenia.pokerbattleplus.util.JsonHandler;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;

import java.text.MessageFormat;

public class CreateChallengeRequestService {

    private static final String CREATE_PATH = "battle/user/challenge/create?uid={0}&opponent_username={1}&gd={2}";

    private final Context context;
    private final PokerBattleServerBroker pokerBattleServerBroker;
    private final LoginService loginService;

    public CreateChallengeRequestService(Context context) {
        this.context = context;
        pokerBattleServerBroker = new PokerBattleServerBroker(context);
        loginService = new LoginService(context);
    }

    public BattleChallenge create(long gameDurationInMilliseconds, GameType gameType, String opponentUsername) {
        BattlePlayer localPlayer = loginService.getLogin();
        try {
            // The duration goes in as a string so that MessageFormat applies no locale grouping,
            // which would turn 120000 into 120,000. The username is inserted as given.
            String path = MessageFormat.format(CREATE_PATH, localPlayer.getId().toString(), opponentUsername, Long.toString(gameDurationInMilliseconds));
            if (gameType != null) {
                path = path + "&gt=" + gameType.name();
            }
            String jsonContentResult = pokerBattleServerBroker.fetchSimpleContent(path);
            return JsonHandler.fromJson(jsonContentResult, BattleChallenge.class);
        } catch (NoServerContentException noServerContentException) {
            PokerBattlePlusLogger.w("Failed to create battle challenge request from server vs opponent [" + opponentUsername + "]", noServerContentException);
        }
        return null;
    }
}
