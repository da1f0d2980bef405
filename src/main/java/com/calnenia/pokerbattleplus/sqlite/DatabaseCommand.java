/*
 * Base for one unit of database work: the executor injects the open database through setDatabase
 * and then calls execute, and every cursor opened through rawQuery is recorded so the executor can
 * close them all afterward.
 */
package com.calnenia.pokerbattleplus.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public abstract class DatabaseCommand<T> {

    private SQLiteDatabase database;

    /**
     * The executor closes these once execute ends, so a cursor from rawQuery is usable only inside
     * execute.
     */
    private List<Cursor> cursors = new ArrayList<>();

    public List<Cursor> getCursors() {
        return cursors;
    }

    public Cursor rawQuery(String sql) {
        Cursor cursor = getDatabase().rawQuery(sql, new String[]{});
        cursors.add(cursor);
        return cursor;
    }

    public Cursor rawQuery(String sql, String[] bindArgs) {
        Cursor cursor = getDatabase().rawQuery(sql, bindArgs);
        cursors.add(cursor);
        return cursor;
    }



    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public abstract T execute();
}
