/*
 * Fetches the shortened details of all battle players from the battle/user/all path through the
 * broker's cached fetch and deserializes the JSON into GetAllBattlePlayersShortDetails.
 */
package com.calnenia.pokerbattleplus.battle.player;

import android.content.Context;

import com.calnenia.pokerbattleplus.battle.GetAllBattlePlayersShortDetails;
import com.calnenia.pokerbattleplus.broker.NoServerContentException;
import com.calnenia.pokerbattleplus.broker.PokerBattleServerBroker;
import com.calnenia.pokerbattleplus.util.JsonHandler;

public class FetchAllBattlePlayersShortenedService
{
    private static final String FETCH_PATH = "battle/user/all";
    private final PokerBattleServerBroker pokerBattleServerBroker;
    private final Context context;

    public FetchAllBattlePlayersShortenedService(Context context)
    {
        this.context = context;
        this.pokerBattleServerBroker = new PokerBattleServerBroker(context);
    }

    public GetAllBattlePlayersShortDetails fetchAll()
    {
        try
        {
            String responseJson = pokerBattleServerBroker.fetchSimpleContentWithCache(FETCH_PATH);
            return JsonHandler.fromJson(responseJson, GetAllBattlePlayersShortDetails.class);
        }
        catch (NoServerContentException e)
        {
            // When neither the server nor a cached copy supplies content, this failure case
            // returns an empty result object rather than null, so callers can use the result
            // without a null check for it.
            return new GetAllBattlePlayersShortDetails();
        }
    }
}
