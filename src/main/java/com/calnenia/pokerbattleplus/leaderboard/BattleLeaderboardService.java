package com.calnenia.pokerbattleplus.leaderboard;

import android.content.Context;

import com.calnenia.pokerbattleplus.battle.BattlePlayer;
import com.calnenia.pokerbattleplus.broker.NoServerContentException;
import com.calnenia.pokerbattleplus.broker.PokerBattleServerBroker;
import com.calnenia.pokerbattleplus.broker.cache.WebServiceCache;
import com.calnenia.pokerbattleplus.broker.cache.WebServiceCacheService;
import com.calnenia.pokerbattleplus.player.login.LoginService;
import com.calnenia.pokerbattleplus.util.JsonHandler;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;

import java.text.MessageFormat;

/**
 * Service around getting the current leaderboard
 */
public class BattleLeaderboardService {
    private static final String RELATIVE_PATH = "battle/leaderboard/current?uid={0}";

    private final Context context;
    private final PokerBattleServerBroker pokerBattleServerBroker;
    private final WebServiceCacheService cacheService;

    /**
     * Standard Constructor
     * @param context context
     */
    public BattleLeaderboardService(Context context) {
        this.context = context;
        this.pokerBattleServerBroker = new PokerBattleServerBroker(context);
        this.cacheService = new WebServiceCacheService(context);
    }

    /**
     * Gets the current battle leaderboard
     *
     * @param isRefreshContent whether the cached content is dropped first
     * @return battle leaderboard
     */
    public BattleLeaderboard getCurrentBattleLeaderboard(boolean isRefreshContent) {

        BattlePlayer battlePlayer = new LoginService(context).getLogin();
        // With no one logged in there is no player to fetch the leaderboard for.
        if (battlePlayer == null) {
            return null;
        }

        try {
            // The player id is part of the path, so each player gets a separate cache entry.
            String relativePath = MessageFormat.format(RELATIVE_PATH, battlePlayer.getId().toString());
            // The cached copy is dropped before the fetch so that fetchSimpleContentWithCache
            // cannot answer from the stale entry; without this a refresh would return the old
            // leaderboard.
            if (isRefreshContent) {
                WebServiceCache webServiceCache = cacheService.getByPath(relativePath);
                if (webServiceCache != null) {
                    cacheService.deleteCache(webServiceCache);
                }
            }

            String content = pokerBattleServerBroker.fetchSimpleContentWithCache(relativePath);
            // A malformed body is not caught here; only NoServerContentException turns into the
            // null return below.
            return JsonHandler.fromJson(content, BattleLeaderboard.class);
        } catch (NoServerContentException e) {
            PokerBattlePlusLogger.w("Failed to fetch leaderboard for [" + battlePlayer.getId() + "]/[" + battlePlayer.getUsername() + "]", e);
        }

        // Null means the fetch failed, so callers must handle a missing leaderboard.
        return null;
    }
}
