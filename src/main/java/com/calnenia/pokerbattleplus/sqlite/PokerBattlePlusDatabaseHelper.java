/*
 * Opens the app's SQLite database at version 2 and brings it there through an ordered list of
 * migrations. On creation every migration up to the current version runs; on upgrade only those
 * above the stored version and up to the new one run. Both hooks hold the class lock of
 * DatabaseCommandExecutor, which the same thread may already hold because Java monitors are
 * reentrant.
 */
package com.calnenia.pokerbattleplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;

public class PokerBattlePlusDatabaseHelper extends SQLiteOpenHelper {

    private final Context context;

    private static final String DATABASE_NAME = "com.calnenia.pokerbattleplus.db";
    /**
     * Both hooks skip any migration whose toVersion exceeds this value.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Both hooks walk this array front to back, so listing it by ascending toVersion keeps the
     * steps in version order.
     */
    private static final MigrationTo[] migrations = new MigrationTo[]{
            new Migration0001(),
            new Migration0002(),
    };

    /**
     * Builds a new helper on every call; nothing is cached despite the name.
     */
    public static synchronized PokerBattlePlusDatabaseHelper getInstance(Context ctx) {
        return new PokerBattlePlusDatabaseHelper(ctx, DATABASE_NAME);
    }

    private PokerBattlePlusDatabaseHelper(Context context, String databaseName) {
        super(context, databaseName, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        PokerBattlePlusLogger.i("PokerRangesPlusDatabaseHelper#onCreate");
        synchronized (DatabaseCommandExecutor.class) {
            for (MigrationTo migration : migrations) {
                int migrationVersion = migration.toVersion();
                // At version 2 both migrations run, 1 and then 2.
                if (DATABASE_VERSION >= migrationVersion) {
                    PokerBattlePlusLogger.i("Performing database #onCreate migration for version [" + migrationVersion + "]");
                    migration.onUpgrade(database, context);
                }
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        PokerBattlePlusLogger.i("PokerRangesPlusDatabaseHelper#onUpgrade from [" + oldVersion + "] to [" + newVersion + "]");
        synchronized (DatabaseCommandExecutor.class) {
            for (MigrationTo migration : migrations) {
                int migrationVersion = migration.toVersion();
                // Example: old 1 and new 2 pass only toVersion 2, so only the table creation runs.
                if (migrationVersion <= newVersion && migrationVersion > oldVersion) {
                    PokerBattlePlusLogger.i("Performing database #onUpgrade migration for version [" + migrationVersion + "]");
                    migration.onUpgrade(database, context);
                }
            }
        }
    }
}
