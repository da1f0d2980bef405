/*
 * Fetches the logged-in player's most recent battle results. The player id comes from LoginService
 * and the limit from the caller; both go into the latestBattles query, which is fetched through
 * the broker's cache. The JSON is turned into PlayersBattleMatchGameResults, or null is returned
 * when no content is available.
 */
package com.calnenia.pokerbattleplus.battle.player;

import android.content.Context;

import com.calnenia.pokerbattleplus.battle.BattlePlayer;
import com.calnenia.pokerbattleplus.broker.NoServerContentException;
import com.calnenia.pokerbattleplus.broker.PokerBattleServerBroker;
import com.calnenia.pokerbattleplus.player.login.LoginService;
import com.calnenia.pokerbattleplus.util.JsonHandler;

import java.text.MessageFormat;

public class FetchPlayerPastBattlesService
{
    private static final String FETCH_PATH = "battle/user/latestBattles?uid={0}&mc={1}";
    private final PokerBattleServerBroker pokerBattleServerBroker;
    private final Context context;
    private final LoginService loginService;

    public FetchPlayerPastBattlesService(Context context)
    {
        this.context = context;
        this.loginService = new LoginService(context);
        this.pokerBattleServerBroker = new PokerBattleServerBroker(context);
    }

    public PlayersBattleMatchGameResults fetchPastBattles(int limit)
    {
        BattlePlayer player = loginService.getLogin();
        try
        {
            // Both values are passed as strings so MessageFormat applies no locale number
            // formatting; a limit of 1000 stays 1000 instead of becoming 1,000 in the URL.
            String path = MessageFormat.format(FETCH_PATH, player.getId().toString(), Integer.toString(limit));
            // Each uid and limit pair is its own cache entry, so asking for a different limit
            // never reuses the list cached for another limit.
            String responseJson = pokerBattleServerBroker.fetchSimpleContentWithCache(path);
            return JsonHandler.fromJson(responseJson, PlayersBattleMatchGameResults.class);
        }
        catch (NoServerContentException e)
        {
            return null;
        }
    }
}
