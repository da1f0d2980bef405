/*
 * Sends one game's serialized form from the battle server on to the ranges server's share endpoint
 * and returns what that server answers. The constructor builds one broker for each server from the
 * same Activity. shareExternalHand first fetches the stored game JSON by game id through the
 * battle broker. It then wraps that text in a ShareHandRequest and posts it through the ranges
 * broker. Each call is independent, and the service keeps no state between calls beyond the two
 * brokers.
 */
package com.calnenia.pokerbattleplus.sharehand;

import android.app.Activity;

import com.calnenia.pokerbattleplus.broker.IncompatibleVersionException;
import com.calnenia.pokerbattleplus.broker.NoServerContentException;
import com.calnenia.pokerbattleplus.broker.PokerBattleServerBroker;
import com.calnenia.pokerbattleplus.broker.PokerRangesServerBroker;
import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGame;
import com.calnenia.pokerbattleplus.util.JsonHandler;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;

public class ViewRangeInGtoRangesPlusService {

    /**
     * Relative path on the battle server; the game id is appended as the "gid" query parameter.
     */
    private static final String JSON_SERIALIZED_FETCH_URL = "battle/game/json/serialized/fetch";
    /**
     * Relative path on the ranges server that receives the wrapped game JSON.
     */
    private static final String SHARE_SUBMIT_URL = "sharehand/submit";

    private final PokerBattleServerBroker battleServerBroker;
    private final PokerRangesServerBroker rangesServerBroker;
    private final Activity activity;

    public ViewRangeInGtoRangesPlusService(Activity activity) {
        this.activity = activity;
        this.battleServerBroker = new PokerBattleServerBroker(activity);
        this.rangesServerBroker = new PokerRangesServerBroker(activity);

    }

    /**
     * Returns the ranges server's parsed response, or null when either broker throws
     * IncompatibleVersionException or NoServerContentException. A null gid throws
     * NullPointerException at gid.toString(), outside the caught exceptions.
     */
    public ShareHandResponse shareExternalHand(Long gid, GtoRangeGame gtoRangeGame) {
        try {

            PokerBattlePlusLogger.i("Viewing range for game id [" + gid +"]");
            JsonHandler.toJson(gtoRangeGame);
            // For gid 42 this requests "battle/game/json/serialized/fetch?gid=42".
            final String jsonContent = battleServerBroker.fetchSimpleContent(JSON_SERIALIZED_FETCH_URL + "?gid=" + gid.toString());

            // The fetched JSON is carried as a string inside the request, so it is serialized a
            // second time here.
            final String requestJson = JsonHandler.toJson(new ShareHandRequest(jsonContent));
            return this.rangesServerBroker.postContentWithHttpPostAndReturnValue(SHARE_SUBMIT_URL, requestJson, ShareHandResponse.class);
        } catch (IncompatibleVersionException | NoServerContentException e) {
            PokerBattlePlusLogger.w("Failed to share hand ... should never happen as version check not required as you are not sharing with anybody", e);
        }

        // Reached only after a caught broker failure, so callers must handle null.
        return null;
    }

}
