package com.calnenia.pokerbattleplus.util;

import android.content.Context;

import com.calnenia.pokerbattleplus.battle.FetchBattleService;
import com.calnenia.pokerbattleplus.broker.cache.WebServiceCacheService;
import com.calnenia.pokerbattleplus.player.avatar.PlayerAvatarService;

/**
 * Clears every local copy of server data, so screens fetch it anew: the web cache, the avatars
 * and the archived battles.
 */
public class CacheRefreshManager {
    private final Context context;

    public CacheRefreshManager(Context context) {
        this.context = context;
    }

    /**
     * Each store is cleared by a fresh service on the given context; none of the three depends on
     * another.
     */
    public void clearAllCaches() {
        new WebServiceCacheService(context).clearAll();
        new PlayerAvatarService(context).clearAll();
        new FetchBattleService(context).deleteAll();
    }
}
