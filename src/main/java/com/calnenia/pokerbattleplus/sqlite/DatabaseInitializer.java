/*
 * Opens the database once and closes it again, so any pending create or upgrade migrations run
 * now; it logs and returns the elapsed milliseconds.
 */
package com.calnenia.pokerbattleplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;

public class DatabaseInitializer {

    public static long initialize(Context context) {
        long start = System.currentTimeMillis();
        PokerBattlePlusDatabaseHelper helper = PokerBattlePlusDatabaseHelper.getInstance(context);
        // Opening for write is what makes SQLiteOpenHelper call onCreate or onUpgrade when the
        // stored version differs.
        SQLiteDatabase database = helper.getWritableDatabase();
        database.close();
        long duration = System.currentTimeMillis() - start;
        PokerBattlePlusLogger.i("Finished initializing database in " + duration + "ms");
        return duration;
    }

}
