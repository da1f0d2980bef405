/*
 * Runs each DatabaseCommand on a fresh writable connection inside one transaction, then closes its
 * cursors, ends the transaction and closes the connection. The lock is on the class, so commands
 * from any executor instance run one at a time, and the helper's create and upgrade hooks take the
 * same lock.
 */
package com.calnenia.pokerbattleplus.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseCommandExecutor {

    private final Context context;

    public DatabaseCommandExecutor(Context context) {
        this.context = context;
    }

    public <T> T execute(final DatabaseCommand<T> databaseCommand) {
        synchronized (DatabaseCommandExecutor.class) {
            return executeWithHelperProvided(databaseCommand, PokerBattlePlusDatabaseHelper.getInstance(context));
        }
    }

    private <T> T executeWithHelperProvided(final DatabaseCommand<T> databaseCommand, final PokerBattlePlusDatabaseHelper helper) {
        final SQLiteDatabase database = getDatabase(helper);
        databaseCommand.setDatabase(database);
        // The commit mark is set only when execute returns normally; if it throws, endTransaction
        // rolls the work back and the exception propagates after cleanup.
        database.beginTransaction();
        T executeValue;
        try {
            executeValue = databaseCommand.execute();
            database.setTransactionSuccessful();
        } finally {
            // Cursors are closed before the transaction ends and before the connection closes.
            for (Cursor cursor : databaseCommand.getCursors()) {
                cursor.close();
            }
            database.endTransaction();
            database.close();
        }
        return executeValue;
    }

    private SQLiteDatabase getDatabase(PokerBattlePlusDatabaseHelper helper) {
        return helper.getWritableDatabase();
    }
}
