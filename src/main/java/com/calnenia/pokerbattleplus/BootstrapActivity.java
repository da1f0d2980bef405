/*
 * Splash screen that sets up notifications, starts BootstrapService and begins preloading the
 * sound effect on its own thread. A timer thread then runs the hero animation on the UI thread
 * after 350 ms. After a further 1150 ms, for 1500 ms in all, it starts HomeActivity and finishes
 * itself. The sound preload runs in parallel with this timer, and nothing waits for it before the
 * home screen opens.
 */
package com.calnenia.pokerbattleplus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.calnenia.pokerbattleplus.notifications.NotificationService;
import com.calnenia.pokerbattleplus.util.BootstrapService;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;
import com.calnenia.pokerbattleplus.util.ThreadUtil;
import com.calnenia.pokerbattleplus.util.sounds.SoundPoolCache;

/**
 * Responsible for bootstrapping various initialization steps, then launching the
 * home screen after the splash screen is finished
 */
public class BootstrapActivity extends Activity {
    /**
     * Total time from onCreate to launching the home screen, in milliseconds; it must be at least
     * WAIT_BEFORE_ANIMATION_STARTS, or the second sleep below gets a negative duration.
     */
    private static final int TOTAL_SPLASH_SCREEN_TIME = 1500;
    private static final int WAIT_BEFORE_ANIMATION_STARTS = 350;
    private NotificationService notificationService;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.bootstrap);
        PokerBattlePlusLogger.i("BootstrapActivity#onCreate");
        notificationService = new NotificationService(this);
        notificationService.initialize();
        startService(new Intent(this, BootstrapService.class));
        preLoadSounds();
        new Thread() {
            @Override
            public void run() {
                ThreadUtil.sleepFor(WAIT_BEFORE_ANIMATION_STARTS);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        animate();
                    }
                });
                // The remaining time is 1500 - 350 = 1150 ms, so the home screen opens about 1.5 s
                // after the timer thread starts.
                ThreadUtil.sleepFor(TOTAL_SPLASH_SCREEN_TIME - WAIT_BEFORE_ANIMATION_STARTS);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(BootstrapActivity.this, HomeActivity.class));
                        // Finishing removes the splash from the back stack, so pressing back on
                        // the home screen does not return here.
                        finish();
                    }
                });
            }
        }.start();
    }

    /**
     * The preload runs off the UI thread so that loading the sound does not hold up onCreate or
     * the splash timing.
     */
    private void preLoadSounds() {
        new Thread() {
            @Override
            public void run() {
                PokerBattlePlusLogger.i("Pre loading all sound effects for more efficient playback");
                SoundPoolCache.INSTANCE.preLoad(BootstrapActivity.this, R.raw.stopwatch_tick_1);
                PokerBattlePlusLogger.i("Pre loading all sound effects finished");
            }
        }.start();
    }

    private void animate() {
        Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.splash_hero_in);
        View welcomeHeroImage = findViewById(R.id.bootstrap_hero_image);
        welcomeHeroImage.startAnimation(animation1);
        // The view is made visible as the animation starts, so the image stays shown after the
        // animation ends.
        welcomeHeroImage.setVisibility(View.VISIBLE);
    }
}
