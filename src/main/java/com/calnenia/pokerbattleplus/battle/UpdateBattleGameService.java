/*
 * Submits the local player's answer for one battle game to the server and returns the BattleMatch
 * the server sends back. update fills the submitResult query from the game id, the player id, the
 * GtoScore changes and result type, the answer type, the time taken to answer and the chosen
 * action. It then appends the action amount when one is given.
 */
package com.calnenia.pokerbattleplus.battle;

import android.content.Context;

import com.calnenia.pokerbattleplus.broker.NoServerContentException;
import com.calnenia.pokerbattleplus.broker.PokerBattleServerBroker;
import com.calnenia.pokerbattleplus.player.login.LoginService;
import com.calnenia.pokerbattleplus.spots.metadata.OptimisedActionType;
import com.calnenia.pokerbattleplus.trainer.GtoScore;
import com.calnenia.pokerbattleplus.util.JsonHandler;

import java.math.BigDecimal;
import java.text.MessageFormat;

public class UpdateBattleGameService {

    private static final String SUBMIT_GAME_SCORE_PATH = "battle/game/submitResult?gid={0}&uid={1}&ev_loss={2}&gto_score={3}&assessment_type={4}&result_type={5}&duration_in_millis_to_answer={6}&actionchoice_type={7}";

    private final Context context;
    private final PokerBattleServerBroker pokerBattleServerBroker;
    private final LoginService loginService;

    public UpdateBattleGameService(Context context) {
        this.context = context;
        pokerBattleServerBroker = new PokerBattleServerBroker(context);
        loginService = new LoginService(context);
    }

    public BattleMatch update(BattleGame battleGame, GtoScore gtoScore, BattlePlayerAnswerType battlePlayerAnswerType, long timeBeforeAnsweringInMillis, OptimisedActionType actionChoiceType, BigDecimal actionChoiceAmount) {
        BattlePlayer localPlayer = loginService.getLogin();
        try {
            // The eight arguments fill placeholders {0} to {7} in order, all as strings. Every
            // argument object except actionChoiceAmount must be non-null, because toString or name
            // is called on it.
            String path = MessageFormat.format(SUBMIT_GAME_SCORE_PATH, battleGame.getId().toString(), localPlayer.getId().toString(), gtoScore.getEvLossChange().toString(),
                    gtoScore.getGtoScoreChange().toString(), gtoScore.getResultType().name(), battlePlayerAnswerType.name(), String.valueOf(timeBeforeAnsweringInMillis), actionChoiceType.name());
            // A null amount leaves the parameter out entirely rather than sending an empty value.
            if (actionChoiceAmount != null) {
                path += "&actionchoice_amount=" + actionChoiceAmount.toString();
            }
            String jsonContentResult = pokerBattleServerBroker.fetchSimpleContent(path);
            return JsonHandler.fromJson(jsonContentResult, BattleMatch.class);
        } catch (NoServerContentException noServerContentException) {
            // A broker failure returns null without logging.
            return null;
        }
    }

}
