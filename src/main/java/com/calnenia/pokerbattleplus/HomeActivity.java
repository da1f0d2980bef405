/*
 * Runs the home screen: each resume clears the card area, starts a fresh live-player counter
 * thread and sets up the play button. It then either creates a guest account in the background or
 * builds the profile view straight away. Building the profile view starts three loads: the
 * player's avatar, an optional rate-me card and past battles. The past-battles load fills an
 * opponent-id set and an id-to-views map, which a background thread reads to fetch and draw
 * opponent avatars. The volatile running flag and the thread field, set in onResume and cleared in
 * onPause, stop this background work once the screen is left.
 */
package com.calnenia.pokerbattleplus;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnenia.pokerbattleplus.battle.BattleMatchGameResults;
import com.calnenia.pokerbattleplus.battle.BattlePlayer;
import com.calnenia.pokerbattleplus.battle.BattleUsersLiveCounter;
import com.calnenia.pokerbattleplus.battle.player.FetchLiveUsersService;
import com.calnenia.pokerbattleplus.battle.player.FetchPlayerPastBattlesService;
import com.calnenia.pokerbattleplus.battle.player.PlayersBattleMatchGameResults;
import com.calnenia.pokerbattleplus.cloudmessaging.FirebaseRemoteConfigInitializer;
import com.calnenia.pokerbattleplus.player.avatar.PlayerAvatarService;
import com.calnenia.pokerbattleplus.player.login.LoginService;
import com.calnenia.pokerbattleplus.trainer.renderer.BitmapUtil;
import com.calnenia.pokerbattleplus.ui.account.AccountHomeActivity;
import com.calnenia.pokerbattleplus.ui.battle.BattleArchiveActivity;
import com.calnenia.pokerbattleplus.ui.battle.BattleDetailActivity;
import com.calnenia.pokerbattleplus.ui.battle.BattleHomeActivity;
import com.calnenia.pokerbattleplus.ui.leaderboard.LeaderboardHomeActivity;
import com.calnenia.pokerbattleplus.ui.settings.EditProfileActivity;
import com.calnenia.pokerbattleplus.ui.util.PokerRangeFormatter;
import com.calnenia.pokerbattleplus.ui.views.EloRatingLabelView;
import com.calnenia.pokerbattleplus.ui.views.FlattenedRowTappable;
import com.calnenia.pokerbattleplus.ui.views.reports.SimpleChartPlotPoint;
import com.calnenia.pokerbattleplus.ui.views.reports.SimpleChartView;
import com.calnenia.pokerbattleplus.util.FeatureLockedException;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusGeneralListener;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;
import com.calnenia.pokerbattleplus.util.ProgressBarEnabledBackgroundWork;
import com.calnenia.pokerbattleplus.util.ProgressBarEnabledUiWork;
import com.calnenia.pokerbattleplus.util.TimeUtil;
import com.calnenia.pokerbattleplus.util.settings.RateMeService;
import com.calnenia.pokerbattleplus.util.settings.RatingsRegistry;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The first screen a user sees when they open the app.
 *
 * It renders a summary of the player's profile, ELO rating and recent battles.
 */
public class HomeActivity extends AbstractPokerRangesPlusActivity {

    /** Show this many previous games in Recent Battles score cards */
    private static final int MAX_PAST_BATTLES_TO_SHOW = 10;
    /**
     * The rate-me card appears only when the time since install is strictly greater than this, so
     * at exactly six hours it is still hidden.
     */
    private static final long DURATION_FROM_INSTALLATION_WHEN_RATE_US_CARD_SHOWS = 6 * TimeUtil.ONE_HOUR;

    private RatingsRegistry ratingsRegistry;

    /**
     * Loading indicator for the live-player count, hidden once the first count is drawn.
     */
    private View currently_playing_loading_container;

    /** Fetches player avatars */
    private PlayerAvatarService avatarService;
    /** Fetches the most recent user battles */
    private FetchPlayerPastBattlesService fetchPlayerPastBattlesService;
    /** Service responsible for authenticating the user */
    private LoginService loginService;

    /**
     * Holds either the guest-creation hero or the profile view; it is emptied on each resume and
     * again whenever the profile view is built.
     */
    private ViewGroup menu_cards_container;
    private FetchLiveUsersService fetchLiveUsersService;

    /**
     * Opponent ids of the rows just rendered, each id once; replaced with a new set on every
     * past-games load.
     */
    private java.util.Set<Long> pastGamesRowsOpponentIds;
    /**
     * Maps an opponent id to every avatar view for that opponent, since one opponent can appear in
     * several rows and a single fetch must fill all of them.
     */
    private java.util.Map<Long, List<ImageView>> pastGamesRowsOpponentIdsToAvatarImageViews;
    /** Shown while a guest account is being created */
    private View automatic_user_creation_in_progress_container;
    /** Set while a guest account is being created, so a resume meanwhile makes no second one */
    private boolean creatingNewUser;

    /** Used to update the players currently playing value */
    private UpdatePlayingNowThread updatePlayingNowThread;
    /**
     * Turns raw avatar bytes into the bordered bitmaps used for both the player and opponents.
     */
    private BitmapUtil bitmapUtil;

    private RateMeService rateMeService;

    /**
     * Volatile because the UI thread writes it in onResume and onPause while the opponent-avatar
     * thread reads it between fetches.
     */
    volatile boolean running;

    /**
     * Handle Data emitted from Main Menu
     *
     * Load the Leaderboard Activity if user clicks on that menu option
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final Intent leaderboardIntent;
        // Only the leaderboard item is handled here and consumed by returning true; any other item
        // falls through to the superclass.
        switch (item.getItemId()) {
            case R.id.action_menu_leaderboard:
                leaderboardIntent = new Intent(this, LeaderboardHomeActivity.class);
                startActivity(leaderboardIntent);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Inflates home_menu into the given menu and then returns whatever the superclass decides
     * about showing it.
     */
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.home_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rateMeService = new RateMeService(this);
        ratingsRegistry = new RatingsRegistry(this);
        currently_playing_loading_container = findViewById(R.id.currently_playing_loading_container);
        avatarService = new PlayerAvatarService(this);
        bitmapUtil = new BitmapUtil(this);
        this.fetchPlayerPastBattlesService = new FetchPlayerPastBattlesService(this);
        this.fetchLiveUsersService = new FetchLiveUsersService(this);
        menu_cards_container = (ViewGroup) findViewById(R.id.menu_cards_container);
        this.loginService = new LoginService(this);
        FirebaseRemoteConfigInitializer.initialize(this);

        // if the permission is not granted ... ask for it now
        String notificationPermission = Manifest.permission.POST_NOTIFICATIONS;
        // Checked on every create, so the prompt comes back on later launches for as long as the
        // permission stays ungranted.
        if (checkSelfPermission(notificationPermission) != PackageManager.PERMISSION_GRANTED) {
            PokerBattlePlusLogger.i("permission: POST_NOTIFICATIONS not granted ... asking for it now");
            // The request code only tags this request in the permission-result callback.
            int notificationPermissionRequestCode = 28339;
            requestPermissions(new String[]{notificationPermission}, notificationPermissionRequestCode);
        } else {
            PokerBattlePlusLogger.i("permission: POST_NOTIFICATIONS already granted ... no permission request required");
        }
    }

    /**
     * Enables the button and routes it to BattleHomeActivity only when logged in; otherwise the
     * button is disabled and its listener only logs. It is rerun after guest creation because the
     * login state changes then.
     */
    private void setupPlayButton() {
        final View play_button = findViewById(R.id.play_button);
        if (loginService.isLoggedIn()) {
            play_button.setEnabled(true);
            play_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent newBattleActivity = new Intent(HomeActivity.this, BattleHomeActivity.class);
                    startActivity(newBattleActivity);
                }
            });
        } else {
            play_button.setEnabled(false);
            play_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PokerBattlePlusLogger.i("Play button disabled because user not logged in");
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before any loading starts so the opponent-avatar thread does not stop at its first
        // check.
        running = true;
        // Emptied so that repeated resumes do not stack a second hero or profile view on top of
        // the old one.
        menu_cards_container.removeAllViews();
        // A new thread is needed on each resume because onPause kills the previous one and drops
        // the reference.
        updatePlayingNowThread = new UpdatePlayingNowThread(this);
        updatePlayingNowThread.start();
        /** If user isn't logged in, create a username & password for them (hands free, simplifies first-time use */
        setupPlayButton();
        // A user who is not logged in gets the guest-creation hero; one who is logged in gets the
        // profile shown at once with no fade.
        if (!loginService.isLoggedIn()) {
            showAutomaticUserCreation();
        } else {
            setupUserProfileView(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing this makes the opponent-avatar thread return before its next fetch once the
        // screen is left.
        running = false;
        if (updatePlayingNowThread != null) {
            // The field is nulled after killing the thread so a second pause does nothing.
            updatePlayingNowThread.killSafely();
            updatePlayingNowThread = null;
        }
    }

    /**
     * Displays how many other players are playing the game at any given time.
     */
    private void updatePlayersPlayingNow(BattleUsersLiveCounter usersLiveCounter) {
        final TextView playersCurrentlyPlayingTextView = (TextView) findViewById(R.id.home_players_currently_playing_value);
        // Shows the raw current-players count; the loading container is hidden only once a count
        // actually arrives.
        playersCurrentlyPlayingTextView.setText(String.valueOf(usersLiveCounter.getCurrentPlayers()));
        this.currently_playing_loading_container.setVisibility(View.GONE);
    }

    /**
     * If the user is not logged in, create a username and password for them, this avoids having to signup, login, do a load of stuff up front
     */
    private void showAutomaticUserCreation() {
        PokerBattlePlusLogger.i("User is not logged in... creating ");
        final View automatic_user_creation_in_progress = getLayoutInflater().inflate(R.layout.automatic_user_creation_in_progress, null);
        // The inner container is kept so fadeOutHero can animate it and know whether a hero is
        // still on screen.
        automatic_user_creation_in_progress_container = automatic_user_creation_in_progress.findViewById(R.id.automatic_user_creation_in_progress_container);
        menu_cards_container.addView(automatic_user_creation_in_progress);
        doCreateNewUser();
    }

    /**
     * Creates a new user on the backend.
     *
     * If that fails, the user is offered a retry; otherwise the account is marked as a guest account and the
     * home content is shown.
     */
    private void doCreateNewUser() {
        // Guards against a second creation while one is in flight; the flag is cleared only when
        // the foreground callback runs.
        if (creatingNewUser) {
            return;
        }
        creatingNewUser = true;
        doBackgroundLoad(
            new ProgressBarEnabledBackgroundWork<BattlePlayer>() {

                @Override
                public BattlePlayer doWorkInBackground() throws FeatureLockedException {
                    return loginService.createNewUser();
                }
            },
            new ProgressBarEnabledUiWork<BattlePlayer>() {

                @Override
                public void doWorkInForeground(final BattlePlayer createdUser) {
                    // Cleared before the outcome is checked so the retry listener below is able to
                    // start a new attempt.
                    creatingNewUser = false;
                    // A null player means creation failed; the user is offered a retry that calls
                    // this method again, so failures can repeat for as long as the user retries.
                    if (createdUser == null) {
                        noInternetConnection(new PokerBattlePlusGeneralListener() {

                            @Override
                            public void onEvent() {
                                doCreateNewUser();
                            }
                        });
                    } else {
                        // Marking the account as a guest makes the profile show the "Guest
                        // Account" label and the sign-up button.
                        loginService.setGuestAccountStatus(true);
                        // Note: this changes state of login (now logged in) ... so refresh play button
                        setupPlayButton();
                        fadeOutHero();
                        // This is needed, because before the user creation was processed, they were not 'logged in' ... now they are, show their details
                        initializeMenu();
                    }
                }
            });
    }

    /**
     * Hides the full-screen progress bar, then fades out the hero. When that animation ends, the
     * hero is hidden, its reference is dropped and the home content fades in. If no hero is held,
     * only the progress bar is hidden and nothing fades in from here.
     */
    private void fadeOutHero() {
        // Hide full screen progress bar
        final ProgressBar fullScreenProgressBar = (ProgressBar) findViewById(R.id.full_screen_loading_progress_bar);
        fullScreenProgressBar.setVisibility(View.GONE);
        // But fade out full screen hero
        if (automatic_user_creation_in_progress_container != null) {
            final Animation fadeOutHero = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.home_hero_fade_out);
            fadeOutHero.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // Do Nothing
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // Do Nothing
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // When hero finishes fading, make it completely invisible, means no redraw needed/triggered
                    automatic_user_creation_in_progress_container.setVisibility(View.GONE);
                    // Dropping the reference makes any later call skip the fade-out, and with it
                    // the fade-in.
                    automatic_user_creation_in_progress_container = null;
                    fadeInHomeContent();
                }
            });
            automatic_user_creation_in_progress_container.startAnimation(fadeOutHero);
        }
    }

    private void fadeInHomeContent() {
        // Built as GONE so the profile does not show before the fade starts; it becomes visible in
        // onAnimationStart.
        final View contentContainerView = setupUserProfileView(View.GONE);
        final Animation contentFadeIn = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.home_content_fade_in);
        contentFadeIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                contentContainerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Do Nothing
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Do Nothing
            }
        });
        contentContainerView.startAnimation(contentFadeIn);
    }

    /**
     * Inflates a new profile view and puts it in place of everything in the card area. It then
     * fills in the joined date, username and ELO, starts the remote loads and wires the tap
     * targets. The view is returned so that a caller can animate it. It relies on getLogin
     * returning the logged-in player.
     */
    private View setupUserProfileView(final int visibility) {
        final View contentContainerView = getLayoutInflater().inflate(R.layout.home_user_profile, null);
        // Set background to transparent
        int transparentColor = getResources().getColor(android.R.color.transparent);
        contentContainerView.setBackgroundColor(transparentColor);
        contentContainerView.setVisibility(visibility);
        menu_cards_container.removeAllViews();
        menu_cards_container.addView(contentContainerView);
        // When we are here, we know we are loggedIn(), so getLogin() *can* return a valid value
        final BattlePlayer login = loginService.getLogin();
        final TextView joined_field = (TextView) contentContainerView.findViewById(R.id.joined_field);
        // For example, a guest sees "Guest Account" and, below it, "Joined" plus the date, because
        // Html.fromHtml turns the br tag into a line break.
        String joinedHtml = "Joined " + PokerRangeFormatter.formatForDate(login.getCreateTime());
        // Guests get a label above the joined date
        if (loginService.isGuestAccountStatus()) {
            joinedHtml = "Guest Account <br/>" + joinedHtml;
        }
        joined_field.setText(Html.fromHtml(joinedHtml));
        final TextView username_field = (TextView) contentContainerView.findViewById(R.id.username_field);
        username_field.setText(login.getUsername());
        final EloRatingLabelView eloRatingLabel = (EloRatingLabelView) contentContainerView.findViewById(R.id.elo_rating_score_view);
        eloRatingLabel.updateWithScore(login.getElo());
        // Must come after the view is added to the container, because the loaders look up their
        // target views by id through the activity, which finds only attached views.
        fetchRemoteData();
        // Wire up edit profile button
        final View player_details_container = contentContainerView.findViewById(R.id.player_details_container);
        // Tapping either the details area or the avatar opens the same profile editor.
        player_details_container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                final Intent intent = new Intent(HomeActivity.this, EditProfileActivity.class);
                HomeActivity.this.startActivity(intent);
            }
        });
        final View avatar_player_container = contentContainerView.findViewById(R.id.avatar_player_container);
        avatar_player_container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                final Intent intent = new Intent(HomeActivity.this, EditProfileActivity.class);
                HomeActivity.this.startActivity(intent);
            }
        });
        final View signup_button = contentContainerView.findViewById(R.id.signup_button);
        signup_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                final Intent intent = new Intent(HomeActivity.this, AccountHomeActivity.class);
                HomeActivity.this.startActivity(intent);
            }
        });
        // Only guests see the sign-up button when logged in; when not logged in, it is always
        // shown.
        if (loginService.isLoggedIn()) {
            // only guests have option to sign-up for accounts
            if (loginService.isGuestAccountStatus()) {
                signup_button.setVisibility(View.VISIBLE);
            } else {
                signup_button.setVisibility(View.GONE);
            }
        } else {
            // always show if not logged in
            signup_button.setVisibility(View.VISIBLE);
        }
        return contentContainerView;
    }

    private void fetchRemoteData() {
        loadPlayerAvatar();
        renderRateMeIfRequired();
        loadPastGames();
    }

    private void renderRateMeIfRequired() {
        // Example: a user who has not rated and installed five hours ago sees nothing, while one
        // who installed seven hours ago gets the card.
        if (ratingsRegistry.hasRated() == false) {
            long timeSinceAppInstall = getLicenseRegistry().getDurationSinceInstalledInMilliseconds();
            boolean shouldShowRateMe = timeSinceAppInstall > DURATION_FROM_INSTALLATION_WHEN_RATE_US_CARD_SHOWS;
            if (shouldShowRateMe) {
                final View rateMeContainerView = getLayoutInflater().inflate(R.layout.menu_rateme_row, null);
                rateMeContainerView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        rateMeService.rate();
                    }
                });
                ViewGroup rateMeContainer = (ViewGroup) findViewById(R.id.rate_me_container);
                // Emptied first so repeated profile builds never show two rate-me cards.
                rateMeContainer.removeAllViews();
                rateMeContainer.addView(rateMeContainerView);
            }
        }
    }

    /**
     * Fetches the logged-in player's avatar in the background; null bytes leave the avatar view
     * unchanged.
     */
    private void loadPlayerAvatar() {
        doBackgroundLoad(new ProgressBarEnabledBackgroundWork<byte[]>() {

                @Override
                public byte[] doWorkInBackground() throws FeatureLockedException {
                    return avatarService.fetchAvatarForUser(loginService.getLogin());
                }
            },
            new ProgressBarEnabledUiWork<byte[]>() {

                @Override
                public void doWorkInForeground(byte[] avatarBytes) {
                    if (avatarBytes != null) {
                        ImageView avatarImageView = (ImageView) findViewById(R.id.avatar_player);
                        avatarImageView.setImageBitmap(bitmapUtil.createBorderedAvatarBitmap(avatarBytes));
                    }
                }
            });
    }

    private void loadPastGames() {
        doBackgroundLoad(new ProgressBarEnabledBackgroundWork<PlayersBattleMatchGameResults>() {

                @Override
                public PlayersBattleMatchGameResults doWorkInBackground() throws FeatureLockedException {
                    // Asks for 20 battles; the chart uses all returned results, while at most
                    // MAX_PAST_BATTLES_TO_SHOW rows are listed.
                    return fetchPlayerPastBattlesService.fetchPastBattles(20);
                }
            },
            new ProgressBarEnabledUiWork<PlayersBattleMatchGameResults>() {

                @Override
                public void doWorkInForeground(PlayersBattleMatchGameResults battleMatchResults) {
                    // A null result leaves the container untouched; the rows are rebuilt only when
                    // a result arrives.
                    if (battleMatchResults != null) {
                        ViewGroup home_user_profile_past_games_container = (ViewGroup) findViewById(R.id.home_user_profile_past_games_container);
                        home_user_profile_past_games_container.removeAllViews();
                        // Fresh collections on each load, so the avatar thread started below sees
                        // only this load's opponents.
                        pastGamesRowsOpponentIds = new HashSet<Long>();
                        pastGamesRowsOpponentIdsToAvatarImageViews = new HashMap<Long, List<ImageView>>();
                        // With no results the container is left empty: no chart, subtitle or rows.
                        // The avatar thread still starts, finds an empty set and ends at once.
                        if (battleMatchResults.getResults().isEmpty()) {
                            // Just don't attempt to load anything in this case
                        } else {
                            List<BattleMatchGameResults> pastInitialBattles = new ArrayList<BattleMatchGameResults>(battleMatchResults.getResults());
                            // The reversal works on a copy, so the rows below still use the
                            // service's order while the chart plots that list from last to first.
                            Collections.reverse(pastInitialBattles);
                            // Render the ELO chart once there are enough past battles
                            if (pastInitialBattles.size() >= 5) {
                                final View homePastGamesChartContainer = getLayoutInflater().inflate(R.layout.home_past_games_chart, null);
                                SimpleChartView latest_elo_chart = homePastGamesChartContainer.findViewById(R.id.latest_elo_chart);
                                List<SimpleChartPlotPoint> plotPoints = new ArrayList<SimpleChartPlotPoint>();
                                for (BattleMatchGameResults battleMatchGameResults : pastInitialBattles) {
                                    Integer playerEloAfterMatch = battleMatchGameResults.getStatistics().getPlayerEloAfterMatch();
                                    // An int has no fraction, so scale zero leaves the value as
                                    // is; 1520 plots as 1520.
                                    BigDecimal bigDecimalElo = new BigDecimal(playerEloAfterMatch.intValue()).setScale(0,
                                            RoundingMode.HALF_UP);
                                    plotPoints.add(new SimpleChartPlotPoint(bigDecimalElo));
                                }
                                latest_elo_chart.initializeWithData(plotPoints, R.color.simple_line_chart_color_default);
                                home_user_profile_past_games_container.addView(homePastGamesChartContainer);
                            }
                            // Render recent battles "subtitle"
                            final View past_games_subtitle = getLayoutInflater().inflate(R.layout.past_games_subtitle, null);
                            home_user_profile_past_games_container.addView(past_games_subtitle);
                            // Add rows for past battles
                            boolean hasMore = false;
                            List<BattleMatchGameResults> results = battleMatchResults.getResults();
                            // Example: with 12 results, the first 10 become rows and the
                            // more-battles button is added; with exactly 10, every result is shown
                            // and there is no button.
                            if (results.size() > MAX_PAST_BATTLES_TO_SHOW) {
                                results = results.subList(0, MAX_PAST_BATTLES_TO_SHOW);
                                hasMore = true;
                            }
                            for (BattleMatchGameResults battleMatchGameResults : results) {
                                addPastGamesRow(home_user_profile_past_games_container, battleMatchGameResults);
                            }
                            // Show "more battles" button if user has more history to view
                            if (hasMore) {
                                final View moreGamesRowContainer = getLayoutInflater().inflate(R.layout.past_games_row_more, null);
                                moreGamesRowContainer.findViewById(R.id.more_games_button).setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        Intent startArchivedBattles = new Intent(HomeActivity.this, BattleArchiveActivity.class);
                                        startActivity(startArchivedBattles);
                                    }
                                });
                                home_user_profile_past_games_container.addView(moreGamesRowContainer);
                            }
                        }
                        // Started only after every row has been added, so the opponent set and the
                        // view map are complete.
                        loadAndRenderOpponentAvatars();
                    }
                }
            });
    }

    /**
     * Fetch the avatar for *each* unique opponent ID of the recent battles and
     * render the opponent avatar thumbnails, after the "recent battles" rows are shown.
     *
     * If an avatar can't be fetched, no avatar is displayed for that opponent.
     */
    private void loadAndRenderOpponentAvatars() {
        // This load's set and map; a later past-games load replaces the fields with new ones.
        final java.util.Set<Long> opponentIds = pastGamesRowsOpponentIds;
        final java.util.Map<Long, List<ImageView>> opponentIdsToAvatarImageViews = pastGamesRowsOpponentIdsToAvatarImageViews;

        // One thread per load fetches avatars one by one, once per unique opponent. The running
        // flag is checked before each fetch, so leaving the screen stops the remaining fetches,
        // but a fetch already under way still finishes and posts its result.
        new Thread() {

            public void run() {
                for (long uniqueOpponentId : opponentIds) {
                    if (running == false) {
                        // User moved out of this activity ... don't waste network call
                        return;
                    }
                    final byte[] avatarBytes = avatarService.fetchAvatarForUser(uniqueOpponentId);
                    if (avatarBytes != null) {
                        // The views are updated on the UI thread; the background thread only does
                        // the network fetch.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Uses the captured map rather than the field, so a newer load
                                // cannot mix its views into this one.
                                List<ImageView> opponentAvatarViews = opponentIdsToAvatarImageViews.get(uniqueOpponentId);
                                for (ImageView avatarImageView : opponentAvatarViews) {
                                    avatarImageView.setImageBitmap(bitmapUtil.createBorderedAvatarBitmap(avatarBytes));
                                }
                            }
                        });
                    }
                }
            }
        }.start();
    }

    /**
     * Adds one row for a battle: tapping it opens that battle's summary, and it shows the
     * opponent's name, their ELO after the match in parentheses such as "(1480)", and a result
     * letter. It also records the opponent's avatar view, so loadPastGames must set up the set and
     * map before calling it.
     */
    private void addPastGamesRow(final ViewGroup home_user_profile_past_games_container,
        final BattleMatchGameResults battleMatchGameResults) {
        final View past_games_row = getLayoutInflater().inflate(R.layout.past_games_row, null);
        final TextView past_games_row_username = (TextView) past_games_row.findViewById(R.id.past_games_row_username);
        FlattenedRowTappable background_tappable_row = (FlattenedRowTappable) past_games_row.findViewById(R.id.background_tappable_row);
        background_tappable_row.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BattleDetailActivity.openSummary(HomeActivity.this, battleMatchGameResults.getId());
            }
        });
        past_games_row_username.setText(battleMatchGameResults.getOpponent().getUsername());
        final TextView past_games_row_elo = (TextView) past_games_row.findViewById(R.id.past_games_row_elo);
        past_games_row_elo.setText("(" + battleMatchGameResults.getStatistics().getOpponentEloAfterMatch() + ")");
        final View past_games_row_result_char_container = past_games_row.findViewById(R.id.past_games_row_result_char_container);
        final TextView past_games_row_result_char = (TextView) past_games_row.findViewById(R.id.past_games_row_result_char);
        // The three checks are independent, so if more than one held, the last one would win; if
        // none holds, the letter and background stay as the layout gives them.
        if (battleMatchGameResults.getStatistics().isWin()) {
            past_games_row_result_char.setText("W");
            past_games_row_result_char_container.setBackgroundResource(R.drawable.past_games_results_indicator_bg_correct);
        }
        if (battleMatchGameResults.getStatistics().isLost()) {
            past_games_row_result_char.setText("L");
            past_games_row_result_char_container.setBackgroundResource(R.drawable.past_games_results_indicator_bg_wrong);
        }
        if (battleMatchGameResults.getStatistics().isDraw()) {
            past_games_row_result_char.setText("D");
            past_games_row_result_char_container.setBackgroundResource(R.drawable.past_games_results_indicator_bg_draw);
        }
        home_user_profile_past_games_container.addView(past_games_row);
        // The set keeps each opponent once, while the map below collects every avatar view so one
        // fetch fills them all.
        pastGamesRowsOpponentIds.add(battleMatchGameResults.getOpponent().getId());
        List<ImageView> opponentAvatarViews = pastGamesRowsOpponentIdsToAvatarImageViews.get(battleMatchGameResults.getOpponent()
            .getId());
        if (opponentAvatarViews == null) {
            opponentAvatarViews = new ArrayList<ImageView>();
            pastGamesRowsOpponentIdsToAvatarImageViews.put(battleMatchGameResults.getOpponent().getId(), opponentAvatarViews);
        }
        opponentAvatarViews.add((ImageView) past_games_row.findViewById(R.id.avatar_opponent));
    }

    /**
     * Fetches the live-user count on the calling thread and posts it to the UI thread; a null
     * count leaves the old value and the loading indicator as they were.
     */
    public void onUpdatePlayersPlayingNowRequired() {
        final BattleUsersLiveCounter finalUsersCount = fetchLiveUsersService.fetchLiveUsersCount();
        if (finalUsersCount != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updatePlayersPlayingNow(finalUsersCount);
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout the base activity uses for this screen.
        return R.layout.home;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.in_app_name;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return true;
    }

}
