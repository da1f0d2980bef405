/*
 * Looks up one battle player by username: the name becomes the u query parameter, the path is
 * fetched through the broker's cache, and the JSON is deserialized into a BattlePlayer.
 */
package com.calnenia.pokerbattleplus.battle.player;

import android.content.Context;

import com.calnenia.pokerbattleplus.battle.BattlePlayer;
import com.calnenia.pokerbattleplus.broker.NoServerContentException;
import com.calnenia.pokerbattleplus.broker.PokerBattleServerBroker;
import com.calnenia.pokerbattleplus.util.JsonHandler;

import java.text.MessageFormat;

public class FetchBattlePlayerService
{
    private static final String FETCH_PATH = "battle/user/fetch/username?u={0}";
    private final PokerBattleServerBroker pokerBattleServerBroker;
    private final Context context;

    public FetchBattlePlayerService(Context context)
    {
        this.context = context;
        this.pokerBattleServerBroker = new PokerBattleServerBroker(context);
    }

    public BattlePlayer fetchByUsername(String username)
    {
        try
        {
            // MessageFormat puts the username into {0}, e.g. bob gives
            // battle/user/fetch/username?u=bob; since the cache is keyed by path, each distinct
            // username has its own cache entry.
            String path = MessageFormat.format(FETCH_PATH, username);
            String responseJson = pokerBattleServerBroker.fetchSimpleContentWithCache(path);
            return JsonHandler.fromJson(responseJson, BattlePlayer.class);
        }
        catch (NoServerContentException e)
        {
            // Null means neither the server nor the cache supplied this player, so callers must
            // check for it.
            return null;
        }
    }
}
