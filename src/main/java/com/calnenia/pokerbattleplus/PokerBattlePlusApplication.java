/*
 * Keeps the application context in a static field set in onCreate, so code with no activity can
 * reach it through getPostflopPlusContext; before onCreate runs, that getter returns null.
 */
package com.calnenia.pokerbattleplus;

import android.app.Application;
import android.content.Context;

import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;

/**
 * Gives access to the application context outside of activity classes
 */
public class PokerBattlePlusApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        PokerBattlePlusLogger.i("PokerBattlePlusApplication#onCreate");
        context = getApplicationContext();
        PokerBattlePlusLogger.i("Build is in PRODUCTION mode ... enabling GA.");
    }

    public static Context getPostflopPlusContext() {
        return context;
    }
}
