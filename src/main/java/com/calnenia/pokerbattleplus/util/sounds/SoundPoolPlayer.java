/*
 * Plays sound effects through the shared SoundPoolCache pool and records each stream it starts, so
 * stopAll can stop them. playReliably works on a new thread. It plays a cached sample once, and if
 * the resource is not cached or the play fails, it reloads the resource. After a reload it retries
 * play in a loop until it succeeds or MAX_TIME_TO_RETRY milliseconds pass. The stream-id set is
 * guarded by the class lock, so the worker threads and stopAll do not touch it at the same time.
 */
package com.calnenia.pokerbattleplus.util.sounds;

import android.app.Activity;
import android.media.SoundPool;

import com.calnenia.pokerbattleplus.R;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;

import java.util.HashSet;
import java.util.Set;

public class SoundPoolPlayer {

    /**
     * Retry window in milliseconds for loadAndPlay.
     */
    public static final int MAX_TIME_TO_RETRY = 4000;
    private final Activity activity;
    private Set<Integer> playedStreamIds;

    public SoundPoolPlayer(Activity activity) {
        this.activity = activity;
        this.playedStreamIds = new HashSet<>();
    }

    public void stopAll() {
        SoundPool soundPool = SoundPoolCache.INSTANCE.getSoundPool();
        // The set is locked while stopping, so a worker thread cannot add to it during the loop.
        synchronized (SoundPoolPlayer.class) {
            for (Integer streamId : playedStreamIds) {
                soundPool.stop(streamId);
            }
        }
    }

    /**
     * A new thread runs each call, so the retry loop in loadAndPlay never blocks the caller.
     */
    public void playReliably(final int soundResource) {
        new Thread() {
            @Override
            public void run() {
                SoundPool pool = SoundPoolCache.INSTANCE.getSoundPool();
                Integer poolKey = SoundPoolCache.INSTANCE.load(soundResource);
                if (poolKey == null) {
                    loadAndPlay(pool, soundResource);
                } else {
                    // playOrFail returns true on failure, so a cached sample that does not play
                    // triggers a reload.
                    if (playOrFail(pool, poolKey)) {
                        loadAndPlay(pool, soundResource);
                    }
                }
            }
        }.start();
    }

    /**
     * In some cases, the soundPool cache does not load an item properly even though
     * it's tagged as loaded.  In those cases we need to be able to reload the resource
     * and try to play it again.  The use case here is for ticks
     */
    private void loadAndPlay(SoundPool pool, int soundResource) {
        // The stale map entry is dropped first, because preLoad would otherwise return the same
        // sample id.
        SoundPoolCache.INSTANCE.remove(soundResource);
        Integer poolKey = SoundPoolCache.INSTANCE.preLoad(activity, soundResource);
        long startedAt = System.currentTimeMillis();
        PokerBattlePlusLogger.d("Trying to play reliably " + startedAt);
        // A busy loop with no pause: the freshly loaded sample usually fails to play until its
        // background load finishes. If it never plays, the loop stops once more than 4000 ms have
        // passed.
        while (true) {
            boolean failed = playOrFail(pool, poolKey);
            if (!failed) {
                break;
            }
            if (System.currentTimeMillis() - startedAt > MAX_TIME_TO_RETRY) {
                break;
            }
        }
    }

    private boolean playOrFail(SoundPool pool, int poolKey) {
        int streamId = pool.play(poolKey, SoundLevel.getEffectsLevel(), SoundLevel.getEffectsLevel(), 1, 0, 1.0f);
        // SoundPool.play returns 0 when it cannot start a stream, so any id below 1 counts as
        // failure.
        boolean failed = streamId < 1;
        if (!failed) {
            synchronized (SoundPoolPlayer.class) {
                // Only streams that actually started are recorded; the set is never cleared here.
                playedStreamIds.add(streamId);
            }
        }
        return failed;
    }

    public void playStopwatchTick() {
        // Goes through playReliably, so a tick whose sample is not ready is reloaded and retried.
        playReliably(R.raw.stopwatch_tick_1);
    }
}
