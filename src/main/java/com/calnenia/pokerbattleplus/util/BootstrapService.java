package com.calnenia.pokerbattleplus.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calnenia.pokerbattleplus.sqlite.DatabaseInitializer;

/**
 * Started by the splash screen: creates or upgrades the database on a worker thread, which also
 * records the install time on a first start, then stops.
 */
public class BootstrapService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Runs off the main thread, since creating or upgrading the database can take a while.
        new Thread() {
            @Override
            public void run() {
                DatabaseInitializer.initialize(getApplicationContext());
                // stopSelf(startId) stops the service only if no later start has arrived in the
                // meantime.
                stopSelf(startId);
            }
        }.start();
        // The system does not restart the service if the process is killed mid-work.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
