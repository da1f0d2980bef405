/*
 * One schema step: toVersion names the version it reaches and onUpgrade applies it to the open
 * database.
 */
package com.calnenia.pokerbattleplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public interface MigrationTo {
    int toVersion();
    void onUpgrade(SQLiteDatabase db, Context context);
}
