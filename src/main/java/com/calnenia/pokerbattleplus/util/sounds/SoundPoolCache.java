/*
 * Keeps one process-wide SoundPool and a map from raw resource ids to the sample ids that pool
 * returned. Every public method is synchronized on the single enum instance. Each one re-creates
 * the pool and an empty map on demand if either is missing, so calls after release silently start
 * a fresh pool.
 */
package com.calnenia.pokerbattleplus.util.sounds;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public enum SoundPoolCache {
    INSTANCE;

    private SoundPool soundPool;

    /**
     * Keys are raw resource ids; values are the sample ids from SoundPool.load, and they are valid
     * only for the pool that produced them.
     */
    private Map<Integer, Integer> rawResourceToPoolResource;

    public synchronized SoundPool initialize() {
        // The old pool is released first, so sample ids stored in the previous map are dropped
        // along with it.
        release();
        rawResourceToPoolResource = new HashMap<>();
        // Allows at most 10 simultaneous streams on the music stream, with quality argument 0.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

        return soundPool;
    }

    public synchronized void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    public synchronized SoundPool getSoundPool() {
        checkInitialized();
        return soundPool;
    }

    /**
     * Only looks up the map; it returns null when the resource was never pre-loaded and never
     * starts a load.
     */
    public synchronized Integer load(int rawResourceId) {
        checkInitialized();
        return rawResourceToPoolResource.get(rawResourceId);
    }

    public synchronized Integer preLoad(Context context, int rawResourceId) {
        checkInitialized();
        Integer id = rawResourceToPoolResource.get(rawResourceId);
        if (id == null) {
            // SoundPool loads in the background, so this sample id can be returned before the
            // sound is ready to play.
            id = soundPool.load(context, rawResourceId, 1);
            Log.d(this.getClass().getName(), "Pre-Loaded sound [" + rawResourceId + "]");
            rawResourceToPoolResource.put(rawResourceId, id);
        } else {
            Log.d(this.getClass().getName(), "Alread loaded [" + rawResourceId + "]. Ignoring...");
        }
        return id;
    }

    public synchronized void remove(int rawResourceId) {
        // Drops only the map entry, so the next preLoad loads the resource again; the sample
        // already in the pool is not unloaded.
        Log.d(this.getClass().getName(), "Pre-Loaded sound [" + rawResourceId + "] has failed. Removing from cache");
        checkInitialized();
        rawResourceToPoolResource.remove(rawResourceId);
    }

    private void checkInitialized() {
        if (rawResourceToPoolResource == null || soundPool == null) {
            initialize();
        }
    }
}
