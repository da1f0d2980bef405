/*
 * Base class for the app's screens that sets up the shared toolbar, the navigation drawer, the
 * full-screen loading overlay and background loading. onCreate builds helper services for this
 * activity, inflates the subclass layout and runs the first-init check. If that check passes, it
 * installs the toolbar with either a drawer or a back icon. Every resume cancels the daily-use
 * notification alarm and rebuilds the drawer header and navigation listener, and every pause
 * schedules the alarm again. Background work runs on a plain thread and hands its result to the UI
 * thread, optionally behind the overlay. Subclasses supply the layout, the title and whether the
 * screen uses the drawer.
 */
package com.calnenia.pokerbattleplus;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.calnenia.pokerbattleplus.notifications.FireDailyUseNotificationReceiver;
import com.calnenia.pokerbattleplus.player.avatar.PlayerAvatarService;
import com.calnenia.pokerbattleplus.player.login.LoginService;
import com.calnenia.pokerbattleplus.trainer.renderer.BitmapUtil;
import com.calnenia.pokerbattleplus.ui.battle.BattleHomeActivity;
import com.calnenia.pokerbattleplus.ui.leaderboard.LeaderboardHomeActivity;
import com.calnenia.pokerbattleplus.ui.settings.EditProfileActivity;
import com.calnenia.pokerbattleplus.ui.settings.SettingsActivity;
import com.calnenia.pokerbattleplus.util.CacheRefreshManager;
import com.calnenia.pokerbattleplus.util.FeatureLockedException;
import com.calnenia.pokerbattleplus.util.LicenseRegistry;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusGeneralListener;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;
import com.calnenia.pokerbattleplus.util.ProgressBarEnabledBackgroundWork;
import com.calnenia.pokerbattleplus.util.ProgressBarEnabledUiWork;
import com.calnenia.pokerbattleplus.util.TimeUtil;
import com.google.android.material.navigation.NavigationView;

public abstract class AbstractPokerRangesPlusActivity extends AppCompatActivity {

    private static final long MILLISECONDS_BETWEEN_LICENSE_REFRESH = 5 * TimeUtil.ONE_MINUTE;
    /**
     * Helpers created in onCreate for this activity's own context, so they are null before
     * super.onCreate of a subclass returns.
     */
    private BitmapUtil bitmapUtil;
    private PlayerAvatarService playerAvatarService;
    private LoginService loginService;
    private LicenseRegistry licenseRegistry;
    private CacheRefreshManager cacheRefreshManager;
    private Toolbar myToolbar;
    private DrawerLayout mDrawerLayout;
    private NavigationView navigationView;
    /**
     * Optional overlay from the subclass layout; showLoading and hideLoading do nothing when the
     * layout has no such view.
     */
    private View full_screen_loading_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bitmapUtil = new BitmapUtil(this);
        playerAvatarService = new PlayerAvatarService(this);
        loginService = new LoginService(this);
        licenseRegistry = new LicenseRegistry(this);
        cacheRefreshManager = new CacheRefreshManager(this);
        // The layout must be set before performFirstInit and the findViewById calls below, because
        // subclasses may look up views during the check.
        setContentView(getLayoutId());

        boolean performFirstInitOk = performFirstInit();
        // When the check fails, the activity finishes before the toolbar is wired, so the
        // action-bar setup below is skipped for that instance.
        if (!performFirstInitOk) {
            PokerBattlePlusLogger.w("Failed to pass #performFirstInit ... aborting this activity [" + this + "]");
            finish();
            return;
        }

        full_screen_loading_container = findViewById(R.id.full_screen_loading_container);

        myToolbar = findViewById(R.id.toolbar);
        // setSupportActionBar must run before refreshTitle, because getSupportActionBar returns
        // the action bar installed here.
        setSupportActionBar(myToolbar);
        final ActionBar actionBar = refreshTitle();

        // Both branches show the home button, and only the icon differs; onOptionsItemSelected
        // decides whether a tap opens the drawer or finishes the screen.
        if (isHamburgerEnabledScreen()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        } else {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        }
    }

    protected LicenseRegistry getLicenseRegistry() {
        return licenseRegistry;
    }

    /**
     * Subclasses override this to return false when the screen cannot run, which makes onCreate
     * finish the activity at once.
     */
    protected boolean performFirstInit() {
        return true;
    }

    abstract protected int getLayoutId();

    abstract protected boolean isHamburgerEnabledScreen();

    @Override
    protected void onResume() {
        super.onResume();
        // The alarm is cancelled while a screen is in the foreground and scheduled again in
        // onPause, so it stays pending only after the user leaves a screen.
        cancelDailyUseNotificationAlarm();
        // The drawer is rebuilt on every resume, so the username and avatar reflect a login or
        // profile change made on another screen.
        initializeMenu();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FireDailyUseNotificationReceiver.scheduleNotification(this);
    }

    private void cancelDailyUseNotificationAlarm() {
        FireDailyUseNotificationReceiver.cancelNotification(this);
    }

    protected void clearCacheToForceRefresh() {
        cacheRefreshManager.clearAllCaches();
    }

    abstract protected int getScreenTitleResource();

    /**
     * A non-null return takes precedence over getScreenTitleResource, so a subclass can show a
     * runtime title, for example one built from loaded data.
     */
    protected String getScreenTitle() {
        return null;
    }

    /**
     * Can be called again after onCreate to update the title once the value from getScreenTitle
     * changes; it returns the action bar so onCreate can keep configuring it.
     */
    protected ActionBar refreshTitle() {
        final ActionBar actionBar = getSupportActionBar();
        final String screenTitle = getScreenTitle();
        if (screenTitle != null) {
            actionBar.setTitle(screenTitle);
        } else {
            actionBar.setTitle(getScreenTitleResource());
        }
        return actionBar;
    }

    @Override
    public void onBackPressed() {

        // The two fields stay null on screens without a drawer, because initializeMenu returns
        // early there; in that case a back press goes straight to the subclass hook.
        if (mDrawerLayout != null && navigationView != null && mDrawerLayout.isDrawerOpen(navigationView)) {
            mDrawerLayout.closeDrawers();
            return;
        }

        boolean consumedEvent = handleOnBackPressed();

        if (!consumedEvent) {
            super.onBackPressed();
        }
    }

    /**
     * Subclasses return true to consume the back press; false lets the default behaviour, usually
     * finishing the activity, run.
     */
    protected boolean handleOnBackPressed() {
        return false;
    }

    protected void initializeMenu() {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // Screens whose layout has no drawer skip all drawer setup, which leaves mDrawerLayout and
        // navigationView as null.
        if (mDrawerLayout == null) {
            return;
        }

        navigationView = findViewById(R.id.nav_view);

        if (navigationView == null) {
            PokerBattlePlusLogger.w("Could not find NavigationView to customize drawer... ignoring");
            return;
        }

        // Index 0 is the first header view of the navigation view; the header opens profile
        // editing whether or not the user is logged in.
        final View drawerHeader = navigationView.getHeaderView(0);
        if (drawerHeader != null) {
            drawerHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(AbstractPokerRangesPlusActivity.this, EditProfileActivity.class));
                }
            });

            if (loginService.isLoggedIn()) {
                final TextView drawerUsername = drawerHeader.findViewById(R.id.drawer_username);
                if (drawerUsername != null) {
                    drawerUsername.setText(loginService.getLogin().getUsername());
                }

                // The two-argument overload runs without the overlay, so the avatar fills in
                // silently, and nothing changes if the fetch returns null or throws
                // FeatureLockedException.
                doBackgroundLoad(new ProgressBarEnabledBackgroundWork<byte[]>() {
                    @Override
                    public byte[] doWorkInBackground() throws FeatureLockedException {
                        return playerAvatarService.fetchAvatarForUser(loginService.getLogin());
                    }
                }, new ProgressBarEnabledUiWork<byte[]>() {
                    @Override
                    public void doWorkInForeground(byte[] avatar) {
                        if (avatar != null) {
                            final ImageView drawerAvatar = drawerHeader.findViewById(R.id.ic_profile_no_padding);
                            if (drawerAvatar != null) {
                                // Full opacity marks a real avatar, while the logged-out branch
                                // dims the placeholder icon to 0.5.
                                drawerAvatar.setAlpha(1.0f);
                                drawerAvatar.setImageBitmap(bitmapUtil.createBorderedCircleAvatarBitmap(avatar, R.dimen.drawer_profile_image_radius, R.dimen.drawer_profile_image_border_width));
                            }
                        }
                    }
                });
            } else {
                final TextView drawerUsername = drawerHeader.findViewById(R.id.drawer_username);
                if (drawerUsername != null) {
                    drawerUsername.setText("");
                }
                final ImageView drawerAvatar = drawerHeader.findViewById(R.id.ic_profile_no_padding);
                if (drawerAvatar != null) {
                    drawerAvatar.setAlpha(0.5f);
                    drawerAvatar.setImageResource(R.drawable.ic_profile_no_padding);
                }
            }
        }

        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // close drawer when item is tapped
                        mDrawerLayout.closeDrawers();

                        // Item ids not listed here only close the drawer; returning true for every
                        // item still marks the tapped item as selected.
                        switch (menuItem.getItemId()) {
                            case R.id.menu_home:
                                startActivity(new Intent(AbstractPokerRangesPlusActivity.this, HomeActivity.class));
                                break;
                            case R.id.menu_leaderboard:
                                startActivity(new Intent(AbstractPokerRangesPlusActivity.this, LeaderboardHomeActivity.class));
                                break;
                            case R.id.menu_battle:
                                startActivity(new Intent(AbstractPokerRangesPlusActivity.this, BattleHomeActivity.class));
                                break;
                            case R.id.menu_settings:
                                startActivity(new Intent(AbstractPokerRangesPlusActivity.this, SettingsActivity.class));
                                break;
                        }
                        return true;
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (isHamburgerEnabledScreen()) {// Here we do the thing to open the menu
            DrawerLayout drawer = findViewById(R.id.drawer_layout);

            // This is for maintaining the behavior of the Navigation button
            if (item.getItemId() == android.R.id.home) {
                // START opens the drawer from the leading edge, which is the left side in
                // left-to-right layouts.
                drawer.openDrawer(GravityCompat.START);
                return true;
            }
        } else {
            switch (item.getItemId()) {
                // Respond to the action bar's Up/Home button
                case android.R.id.home:
                    // On screens without the drawer, the up arrow acts like back by finishing the
                    // activity; other item ids fall through to super.
                    finish();
                    return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Same as doBackgroundLoad, except that it shows the full-screen overlay until the UI step has
     * run.
     */
    protected <T> void doBackgroundLoadWithProgressBar(ProgressBarEnabledBackgroundWork<T> task, ProgressBarEnabledUiWork<T> work) {
        doBackgroundLoad(task, work, true);
    }

    protected <T> void doBackgroundLoad(ProgressBarEnabledBackgroundWork<T> task, ProgressBarEnabledUiWork<T> work) {
        doBackgroundLoad(task, work, false);
    }

    /**
     * Runs backgroundWork on a new plain thread, then hands its result to uiWork on the UI thread;
     * the overlay is hidden after uiWork has run, or at once when the work is feature-locked.
     */
    protected <T> void doBackgroundLoad(final ProgressBarEnabledBackgroundWork<T> backgroundWork, final ProgressBarEnabledUiWork<T> uiWork, final boolean showProgressBar) {
        if (showProgressBar) {
            // The overlay is shown on the calling thread before the work starts, so showLoading is
            // expected to be called from the UI thread.
            showLoading();
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    final T result = backgroundWork.doWorkInBackground();
                    // View work must happen on the UI thread, so the result is posted there
                    // instead of being used on the worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uiWork.doWorkInForeground(result);
                            if (showProgressBar) {
                                hideLoading();
                            }
                        }
                    });
                } catch (FeatureLockedException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // There is no result to show, but the overlay must not block the screen.
                            if (showProgressBar) {
                                hideLoading();
                            }
                        }
                    });
                }
            }
        }.start();
    }

    public void hideLoading() {
        if (full_screen_loading_container != null) {
            // The click listener is removed here, so the hidden overlay no longer keeps a
            // listener.
            full_screen_loading_container.setOnClickListener(null);
            full_screen_loading_container.setVisibility(View.GONE);
        }
    }

    public void showLoading() {
        if (full_screen_loading_container != null) {
            // A clickable overlay consumes taps, so the views beneath cannot be used while
            // loading; the listener itself does nothing.
            full_screen_loading_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Do nothing
                }
            });

            full_screen_loading_container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call replaces the retry listener, so only the most recent onRetry runs, and the panel
     * is hidden before it runs so the retry can show it again.
     */
    protected void noInternetConnection(final PokerBattlePlusGeneralListener onRetry) {
        final View no_connection_container = findViewById(R.id.no_connection_container);
        if (no_connection_container != null) {
            no_connection_container.setVisibility(View.VISIBLE);
            final View retry_button = no_connection_container.findViewById(R.id.retry_button);
            retry_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    no_connection_container.setVisibility(View.GONE);
                    onRetry.onEvent();
                }
            });
        }
    }
}
