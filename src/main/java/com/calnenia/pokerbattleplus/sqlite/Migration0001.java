/*
 * Reaches version 1 without touching the schema: it only calls markInstalled on a new
 * LicenseRegistry, so it runs on a fresh database and is skipped by any upgrade starting at
 * version 1 or later.
 */
package com.calnenia.pokerbattleplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calnenia.pokerbattleplus.util.LicenseRegistry;

class Migration0001 implements MigrationTo {

    @Override
    public int toVersion() {
        return 1;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        LicenseRegistry licenseRegistry = new LicenseRegistry(context);
        licenseRegistry.markInstalled();
    }
}
