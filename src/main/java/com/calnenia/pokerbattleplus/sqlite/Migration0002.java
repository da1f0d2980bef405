/*
 * Reaches version 2 by creating the webservice_cache table, with an autoincrement id and non-null
 * created_on and path columns; it runs on fresh databases and on upgrades from version 1.
 */
package com.calnenia.pokerbattleplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

class Migration0002 implements MigrationTo {

    @Override
    public int toVersion() {
        return 2;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("CREATE TABLE" + " " + "webservice_cache" + " " + "(" + "id INTEGER PRIMARY KEY AUTOINCREMENT" + ", "
                + "created_on" + " LONG NOT NULL, "
                + "path" + " TEXT NOT NULL "
                + ");");
    }
}
