/*
 * Cycles stock avatars in the search screen's opponent slot every 600 ms until killSafely is
 * called. It takes them one by one from a list returned by StockAvatar.getRandoms and fetches a
 * new list when that one runs out.
 */
package com.calnenia.pokerbattleplus.ui.battle;

import com.calnenia.pokerbattleplus.ui.util.avatar.StockAvatar;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;
import com.calnenia.pokerbattleplus.util.ThreadUtil;

import java.util.List;

class ShowRandomAvatarsThread extends Thread {

    private volatile boolean running = true;
    private final SearchForBattleActivity activity;

    public ShowRandomAvatarsThread(SearchForBattleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<StockAvatar> stockAvatars = StockAvatar.getRandoms();
        while (running){

            if(stockAvatars.isEmpty()){
                stockAvatars = StockAvatar.getRandoms();
            }

            // Removing the head consumes the list, so every avatar in a batch is shown once before
            // a new batch is fetched.
            StockAvatar stockAvatar = stockAvatars.remove(0);
            activity.showOpponentAvatar(stockAvatar);

            ThreadUtil.sleepFor(600);
        }

        PokerBattlePlusLogger.i("Finished #ShowRandomAvatarsThread");
    }

    public void killSafely() {
        running = false;
    }
}
