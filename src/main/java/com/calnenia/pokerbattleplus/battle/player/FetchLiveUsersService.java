/*
 * Asks the server for the current count of live battle users and deserializes the reply into
 * BattleUsersLiveCounter, returning null when no content comes back.
 */
package com.calnenia.pokerbattleplus.battle.player;

import android.content.Context;

import com.calnenia.pokerbattleplus.battle.BattleUsersLiveCounter;
import com.calnenia.pokerbattleplus.broker.NoServerContentException;
import com.calnenia.pokerbattleplus.broker.PokerBattleServerBroker;
import com.calnenia.pokerbattleplus.util.JsonHandler;

public class FetchLiveUsersService
{
    private static final String FETCH_PATH = "battle/user/live/counter";
    private final PokerBattleServerBroker pokerBattleServerBroker;
    private final Context context;

    public FetchLiveUsersService(Context context)
    {
        this.context = context;
        this.pokerBattleServerBroker = new PokerBattleServerBroker(context);
    }

    public BattleUsersLiveCounter fetchLiveUsersCount()
    {
        try
        {
            // This goes straight to the server with no cache lookup, so each call asks for a
            // current count, and any failure, a version mismatch included, ends in null.
            String responseJson = pokerBattleServerBroker.fetchSimpleContent(FETCH_PATH);
            return JsonHandler.fromJson(responseJson, BattleUsersLiveCounter.class);
        }
        catch (NoServerContentException e)
        {
            return null;
        }
    }
}
