/*
 * Runs the battle home screen as two tab pages. The Play page starts a battle against a random or
 * named opponent, using a chosen duration and game type, and lists open challenges. The
 * Leaderboard page shows rankings. onCreate builds both pages and binds them to a ViewPager linked
 * to a TabLayout. onResume and onPause start and stop the leaderboard and a polling thread, and
 * flip the running flag that background work checks before touching the UI. Challenge rows are
 * rebuilt in full on each update; avatars not yet in a shared synchronized cache are fetched on a
 * worker thread and then drawn. Radio-box choices are stored in fields that the start button reads
 * when clicked.
 */
package com.calnenia.pokerbattleplus.ui.battle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calnenia.pokerbattleplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerbattleplus.R;
import com.calnenia.pokerbattleplus.battle.GetAllBattlePlayersShortDetail;
import com.calnenia.pokerbattleplus.battle.challenges.BattleChallenge;
import com.calnenia.pokerbattleplus.battle.challenges.BattleChallenges;
import com.calnenia.pokerbattleplus.battle.challenges.BattleChallengesService;
import com.calnenia.pokerbattleplus.battle.challenges.OpenGamesServices;
import com.calnenia.pokerbattleplus.battle.player.FetchAllBattlePlayersShortenedService;
import com.calnenia.pokerbattleplus.leaderboard.BattleLeaderboardEntry;
import com.calnenia.pokerbattleplus.player.avatar.PlayerAvatarService;
import com.calnenia.pokerbattleplus.player.login.LoginService;
import com.calnenia.pokerbattleplus.trainer.game.GameType;
import com.calnenia.pokerbattleplus.trainer.renderer.BitmapUtil;
import com.calnenia.pokerbattleplus.ui.battle.challenges.AcceptRematchBattleActivity;
import com.calnenia.pokerbattleplus.ui.battle.challenges.ChallengeBattleActivity;
import com.calnenia.pokerbattleplus.ui.battle.challenges.RematchBattleActivity;
import com.calnenia.pokerbattleplus.ui.leaderboard.LeaderboardEntryDetailActivity;
import com.calnenia.pokerbattleplus.ui.views.FlattenedRowTappable;
import com.calnenia.pokerbattleplus.ui.views.LargeRadioBoxListener;
import com.calnenia.pokerbattleplus.ui.views.LargeRadioBoxView;
import com.calnenia.pokerbattleplus.ui.views.leaderboard.BattleLeaderboardEntryClickedListener;
import com.calnenia.pokerbattleplus.ui.views.leaderboard.BattleLeaderboardView;
import com.calnenia.pokerbattleplus.util.FeatureLockedException;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;
import com.calnenia.pokerbattleplus.util.ProgressBarEnabledBackgroundWork;
import com.calnenia.pokerbattleplus.util.ProgressBarEnabledUiWork;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * onCreate calls findViewById straight after super.onCreate, so the layout named by getLayoutId
 * must already be in place once super.onCreate returns.
 */
public class BattleHomeActivity extends AbstractPokerRangesPlusActivity {

    private AppCompatButton start_button;

    /**
     * 10 * 1000 gives 10000 ms. This matches the middle duration box, which
     * setupGameDurationButtons toggles on as the default.
     */
    private static final int DEFAULT_GAME_DURATION_IN_MILLIS = 10 * 1000;

    /**
     * Starts at the default and is overwritten by whichever duration box fires its listener. It is
     * read only when the start button is clicked.
     */
    private long gameDurationInMillis;

    private AutoCompleteTextView opponent_text_field;

    private FetchAllBattlePlayersShortenedService playersShortenedService;

    private View opponent_username_container;

    /**
     * Null stands for "any game type". Null is the value set at startup and by the "any" box, and
     * it is passed through unchanged to the search or challenge call.
     */
    private GameType selectedGameType;

    private ViewPager startBattleViewPager;
    private PagerAdapter pagerAdapter;

    private TabLayout tabLayout;

    private OpenGamesServices openGamesServices;

    /**
     * Set true in onResume and false in onPause. Background threads and deferred UI work check it
     * so they stop updating views once the screen is paused.
     */
    private boolean running;

    /**
     * A fresh thread is created on every resume. The field is nulled on pause so a stopped thread
     * is never stopped twice.
     */
    private PollOpenGamesThread pollOpenGamesThread;

    private ViewGroup outgoing_challenges_data_container;

    private ViewGroup incoming_challenges_data_container;

    /**
     * Avatar bytes are cached by opponent id across renders, so repeated challenge updates reuse
     * data already fetched. The map is synchronized because avatar loader threads write to it
     * while the UI thread reads it.
     */
    private Map<Long, byte[]> opponentIdsToAvatarData;

    private BitmapUtil bitmapUtil;

    private ViewGroup open_challenges_container;
    private ProgressBar outgoing_challenges_container_spinner;
    private ProgressBar incoming_challenges_container_spinner;

    private LoginService loginService;
    private PlayerAvatarService playerAvatarService;

    private BattleLeaderboardView battle_leaderboard_view;

    private View random_username_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tabLayout = findViewById(R.id.tab_layout);
        startBattleViewPager = findViewById(R.id.start_battle_view_pager);

        playersShortenedService = new FetchAllBattlePlayersShortenedService(this);

        this.openGamesServices = new OpenGamesServices(this);

        this.bitmapUtil = new BitmapUtil(this);
        // The wrapper makes each get and put atomic, which is all the avatar code needs; nothing
        // here iterates the map.
        this.opponentIdsToAvatarData = Collections.synchronizedMap(new HashMap());

        loginService = new LoginService(this);

        this.playerAvatarService = new PlayerAvatarService(this);

        // TabLayout.setupWithViewPager at the end of onCreate repopulates tabs from the adapter's
        // page titles. The title list given to the adapter must therefore stay in the same order
        // as these tabs and pages.
        tabLayout.addTab(tabLayout.newTab().setText("Play"));
        tabLayout.addTab(tabLayout.newTab().setText("Leaderboard"));

        // Page index to page view: 0 is Play and 1 is Leaderboard. This order must match the title
        // list passed to the adapter.
        Map<Integer, View> pageToViewMapping = new HashMap<>();

        final View startBattlePage = initializeStartBattlePage();
        pageToViewMapping.put(0, startBattlePage);

        final View leaderboardPage = initializeLeaderboardPage();
        pageToViewMapping.put(1, leaderboardPage);

        pagerAdapter = new BattleHomeTabbedPagerAdapter(pageToViewMapping, new ArrayList<>(Arrays.asList("Play", "Leaderboard")));

        startBattleViewPager.setAdapter(pagerAdapter);
        // With only two pages, any limit of 1 or more keeps both pages attached. The leaderboard
        // view and the challenge containers stay alive while the other tab is shown.
        startBattleViewPager.setOffscreenPageLimit(3);
        pagerAdapter.notifyDataSetChanged();

        tabLayout.setupWithViewPager(startBattleViewPager);
    }

    private View initializeLeaderboardPage() {
        // Inflated without a parent because the pager adapter attaches the page itself.
        ViewGroup battleHomeLeaderboardContainer = (ViewGroup) getLayoutInflater().inflate(R.layout.battle_home_page_leaderboard, null);

        this.battle_leaderboard_view = battleHomeLeaderboardContainer.findViewById(R.id.battle_leaderboard_view);
        this.battle_leaderboard_view.setEntryClickedListener(new BattleLeaderboardEntryClickedListener() {
            @Override
            public void onClicked(BattleLeaderboardEntry entry) {
                // Tapping a leaderboard row opens that entry's detail screen with this activity as
                // the launching context.
                LeaderboardEntryDetailActivity.openLeaderboardEntryDetail(BattleHomeActivity.this, entry);
            }
        });

        return battleHomeLeaderboardContainer;
    }

    /**
     * Builds the Play page and wires the start button, duration boxes, game type boxes and
     * opponent picker. All selection state lives in this activity's fields, not in the views.
     */
    private View initializeStartBattlePage() {
        View view = getLayoutInflater().inflate(R.layout.battle_home_page_start_battle, null);

        this.outgoing_challenges_container_spinner = (ProgressBar) view.findViewById(R.id.outgoing_challenges_container_spinner);
        this.incoming_challenges_container_spinner = (ProgressBar) view.findViewById(R.id.incoming_challenges_container_spinner);

        outgoing_challenges_data_container = view.findViewById(R.id.outgoing_challenges_data_container);
        incoming_challenges_data_container = view.findViewById(R.id.incoming_challenges_data_container);

        start_button = view.findViewById(R.id.start_button);
        start_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // opponent_text_field is assigned later by setupOpponentsDropDown. That is safe
                // because this line only runs on a click, after setup has finished.
                String opponent = opponent_text_field.getText().toString();

                // isBlank treats whitespace-only text as empty. For example, "  " starts a random
                // search, while "bob" sends a named challenge to bob with the current duration and
                // game type.
                if (StringUtils.isBlank(opponent)) {
                    SearchForBattleActivity.searchForBattle(BattleHomeActivity.this, gameDurationInMillis, selectedGameType);
                } else {
                    ChallengeBattleActivity.submitChallengeRequest(BattleHomeActivity.this, gameDurationInMillis, selectedGameType, opponent);
                }
            }
        });

        setupGameDurationButtons(view);

        setupGameTypeButtons(view);

        setupOpponentsDropDown(view);

        return view;
    }

    private void setupOpponentsDropDown(View view) {
        this.opponent_username_container = view.findViewById(R.id.opponent_username_container);
        this.random_username_container = view.findViewById(R.id.random_username_container);
        this.opponent_text_field = view.findViewById(R.id.opponent_text_field);

        // The screen starts in random-opponent mode with the username entry hidden, so an empty
        // text field sends the start button down the search path.
        random_username_container.setVisibility(View.VISIBLE);
        opponent_username_container.setVisibility(View.GONE);
        random_username_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to named mode focuses the field and forces the soft keyboard open, so
                // the user can type right away.
                random_username_container.setVisibility(View.GONE);
                opponent_username_container.setVisibility(View.VISIBLE);
                opponent_text_field.requestFocus();

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(opponent_text_field.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
            }
        });

        View opponent_username_swap_icon = view.findViewById(R.id.opponent_username_swap_icon);
        opponent_username_swap_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swapping back clears the typed name, which returns the start button to random
                // search. The keyboard is then hidden.
                random_username_container.setVisibility(View.VISIBLE);
                opponent_username_container.setVisibility(View.GONE);
                opponent_text_field.setText(null);

                hideKeyboard();
            }
        });

        opponent_text_field.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a suggested username dismisses the keyboard; the chosen name stays in
                // the field for the start button to read.
                hideKeyboard();
            }
        });

        initializeOpponentTextView(view);
    }

    /**
     * Both hides the soft keyboard for the opponent field's window and drops focus, so the field
     * stops taking input until tapped again.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(opponent_text_field.getWindowToken(), 0);
        opponent_text_field.clearFocus();
    }

    private void initializeOpponentTextView(final View view) {
        // The first object's doWorkInBackground builds the username list, and the second object's
        // doWorkInForeground receives that list to build the suggestions adapter.
        doBackgroundLoad(
                new ProgressBarEnabledBackgroundWork<List<String>>() {
                    @Override
                    public List<String> doWorkInBackground() throws FeatureLockedException {
                        List<String> usernames = new ArrayList<>();

                        // Players with a blank username are logged and skipped. For example,
                        // usernames "alice", "" and "bob" give the suggestion list ["alice",
                        // "bob"].
                        for (GetAllBattlePlayersShortDetail player : playersShortenedService.fetchAll().getPlayers()) {
                            if (StringUtils.isBlank(player.getUsername())) {
                                PokerBattlePlusLogger.w("Player [" + player.getId() + "] has blank username.");
                            } else {
                                usernames.add(player.getUsername());
                            }
                        }

                        return usernames;
                    }
                }, new ProgressBarEnabledUiWork<List<String>>() {
                    @Override
                    public void doWorkInForeground(List<String> usernames) {
                        // Suggestions are attached only while running is true, that is, between
                        // onResume and onPause.
                        if (running) {
                            // Uses the platform's simple_spinner_dropdown_item row layout, so each
                            // suggestion shows as a single line of text.
                            ArrayAdapter<String> adapter =
                                    new ArrayAdapter(
                                            BattleHomeActivity.this,
                                            android.R.layout.simple_spinner_dropdown_item,
                                            usernames
                                    );
                            opponent_text_field.setAdapter(adapter);
                        }
                    }
                }
        );
    }

    private void setupGameTypeButtons(View view) {
        final LargeRadioBoxView gametypeAny = (LargeRadioBoxView) view.findViewById(R.id.filter_game_type_any);
        final LargeRadioBoxView gametypeMTT = (LargeRadioBoxView) view.findViewById(R.id.filter_game_type_mtt);
        final LargeRadioBoxView gametypeCash = (LargeRadioBoxView) view.findViewById(R.id.filter_game_type_cash);
        final LargeRadioBoxView gametypeSpins = (LargeRadioBoxView) view.findViewById(R.id.filter_game_type_spins);
        final LargeRadioBoxView gametypeWSOP = (LargeRadioBoxView) view.findViewById(R.id.filter_game_type_wsop);

        // Game type resets to null (any), and the matching box is shown as checked so the view and
        // the field agree from the start.
        this.selectedGameType = null;
        gametypeAny.toggleOn();

        List<LargeRadioBoxView> gameTypeButtonsList = new ArrayList<>();
        gameTypeButtonsList.addAll(
                Arrays.asList(
                        gametypeAny,
                        gametypeMTT,
                        gametypeCash,
                        gametypeSpins,
                        gametypeWSOP
                )
        );
        // Every box receives its own copy of the full group list, itself included. The group lists
        // of different boxes can therefore be changed independently.
        for (LargeRadioBoxView box : gameTypeButtonsList) {
            box.getAllViewsInGroup().addAll(new ArrayList<>(gameTypeButtonsList));
        }

        // Maps each box to its game type; the "any" box maps to null, the same value as the
        // startup default.
        this.initializeGameTypeRadioBox(R.id.filter_game_type_any, null, view);
        this.initializeGameTypeRadioBox(R.id.filter_game_type_mtt, GameType.MTT, view);
        this.initializeGameTypeRadioBox(R.id.filter_game_type_cash, GameType.CASH, view);
        this.initializeGameTypeRadioBox(R.id.filter_game_type_spins, GameType.SPIN_AND_GO, view);
        this.initializeGameTypeRadioBox(R.id.filter_game_type_wsop, GameType.TOURNAMENT_WSOP, view);
    }

    /**
     * The listener ignores isChecked and stores this box's game type on every event it receives.
     * The field therefore holds whichever box fired last.
     */
    private void initializeGameTypeRadioBox(int resourceId, final GameType gameType, View view) {
        final LargeRadioBoxView toggleView = (LargeRadioBoxView) view.findViewById(resourceId);

        toggleView.setLargeRadioBoxListener(new LargeRadioBoxListener() {
            @Override
            public void onEvent(boolean isChecked) {
                selectedGameType = gameType;
            }
        });
    }

    private void setupGameDurationButtons(View view) {
        // Duration boxes for 5, 10 and 15 seconds. The 10-second box is toggled on to match
        // DEFAULT_GAME_DURATION_IN_MILLIS.
        LargeRadioBoxView durationInMillis15 = (LargeRadioBoxView) view.findViewById(R.id.filter_game_duration_in_millis_15);
        LargeRadioBoxView durationInMillis5 = (LargeRadioBoxView) view.findViewById(R.id.filter_game_duration_in_millis_5);
        LargeRadioBoxView durationInMillis10 = (LargeRadioBoxView) view.findViewById(R.id.filter_game_duration_in_millis_10);

        this.gameDurationInMillis = DEFAULT_GAME_DURATION_IN_MILLIS;
        durationInMillis10.toggleOn();

        // Grouped in ascending order of duration; each box gets its own copy of the complete
        // group, the same way the game type boxes do.
        List<LargeRadioBoxView> radioBoxList = new ArrayList<>();
        radioBoxList.add(durationInMillis5);
        radioBoxList.add(durationInMillis10);
        radioBoxList.add(durationInMillis15);
        for (LargeRadioBoxView box : radioBoxList) {
            box.getAllViewsInGroup().addAll(new ArrayList<>(radioBoxList));
        }

        // 5 * 1000 = 5000 ms, 10 * 1000 = 10000 ms and 15 * 1000 = 15000 ms are the values stored
        // when the matching box fires.
        this.initializeGameDurationRadioBox(R.id.filter_game_duration_in_millis_5, 5 * 1000, view);
        this.initializeGameDurationRadioBox(R.id.filter_game_duration_in_millis_10, 10 * 1000, view);
        this.initializeGameDurationRadioBox(R.id.filter_game_duration_in_millis_15, 15 * 1000, view);
    }

    private void initializeGameDurationRadioBox(int resourceId, final long gameDurationInMillis, View view) {
        final LargeRadioBoxView toggleView = (LargeRadioBoxView) view.findViewById(resourceId);

        toggleView.setLargeRadioBoxListener(new LargeRadioBoxListener() {
            @Override
            public void onEvent(boolean isChecked) {
                // The parameter shadows the field of the same name, so the field has to be
                // qualified with BattleHomeActivity.this; without it the assignment would do
                // nothing.
                BattleHomeActivity.this.gameDurationInMillis = gameDurationInMillis;
            }
        });
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.home_play_gto_battle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.battle_home;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return true;
    }

    /**
     * Order matters here. running is set before any background work starts, so results arriving
     * from this resume are not dropped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.running = true;

        // The leaderboard view is restarted and reloaded on every resume, to pair with the
        // stopSafely call in onPause.
        this.battle_leaderboard_view.start();
        this.battle_leaderboard_view.loadLeaderboard();

        // A new polling thread is needed on each resume because onPause stops and discards the
        // previous one.
        this.pollOpenGamesThread = new PollOpenGamesThread(this);
        this.pollOpenGamesThread.start();

        // Login is checked again on every resume, so returning from a login elsewhere enables the
        // button without rebuilding the page.
        if (loginService.isLoggedIn()) {
            start_button.setEnabled(true);
        } else {
            start_button.setEnabled(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // running is cleared first so threads still in flight stop posting UI changes before the
        // views are torn down.
        this.running = false;

        this.battle_leaderboard_view.stopSafely();

        // The null check covers a pause with no live poller; nulling the field afterwards keeps
        // the stopped thread from being reused.
        if (this.pollOpenGamesThread != null) {
            this.pollOpenGamesThread.killSafely();
            this.pollOpenGamesThread = null;
        }
    }

    /**
     * Public entry point for new challenge data; it may be called from any thread because it posts
     * both renders to the UI thread. The reject worker thread calls it.
     */
    public void onOpenChallengesUpdated(final BattleChallenges battleChallenges) {
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        renderOutgoingChallengesContainer(battleChallenges);

                        renderIncomingChallengesContainer(battleChallenges);
                    }
                }
        );
    }

    /**
     * Rebuilds the incoming list from scratch each time. removeAllViews runs first so repeated
     * updates replace rows rather than stacking them.
     */
    private void renderIncomingChallengesContainer(BattleChallenges battleChallenges) {
        incoming_challenges_data_container.removeAllViews();

        final List<BattleChallenge> opponentCreatedChallenges = battleChallenges.getOpponentCreatedChallenges();

        // With no incoming challenges, a single placeholder view fills the container.
        if (opponentCreatedChallenges.isEmpty()) {
            final View view = getLayoutInflater().inflate(R.layout.battle_home_open_challenges_nothing, null);
            incoming_challenges_data_container.addView(view);
        } else {

            // Collects avatar image views whose opponent has no cached data, keyed by opponent id.
            // A later row for the same id replaces the earlier view in this map.
            Map<Long, ImageView> opponentIdsToLoadAvatarsFor = new HashMap<>();

            for (final BattleChallenge challenge : opponentCreatedChallenges) {
                final View opponentRematchContainer = getLayoutInflater().inflate(R.layout.battle_home_open_challenges_opponent_rematched, null);

                final TextView label = opponentRematchContainer.findViewById(R.id.battle_home_open_challenges_you_rematched_you_rematched_label);
                // Source types other than CHALLENGE and REMATCH leave the label with its layout's
                // default text.
                switch (challenge.getSourceType()) {
                    case CHALLENGE:
                        label.setText("challenged You");
                        break;
                    case REMATCH:
                        label.setText("rematched You");
                        break;
                }

                // For incoming rows the shown player is getPlayer, the challenge's creator, unlike
                // outgoing rows, which use getOpponent.
                final String username = challenge.getPlayer().getUsername();
                final Long opponentId = challenge.getPlayer().getId();

                // The lowercased source type label is spliced into both confirmation messages, so
                // the prompts say challenge or rematch to match the row.
                final String challengeOrRematchLower = challenge.getSourceType().getLabel().toLowerCase();

                final String removeMessage = "Remove this " + challengeOrRematchLower + " that " + username + " created against you?";

                incoming_challenges_data_container.addView(opponentRematchContainer);

                TextView opponentUsername = opponentRematchContainer.findViewById(R.id.past_games_row_username);
                opponentUsername.setText(username);

                TextView challengeElo = opponentRematchContainer.findViewById(R.id.past_games_row_elo);
                // Elo is wrapped in parentheses; an elo of 1500 shows as "(1500)".
                challengeElo.setText("(" + challenge.getPlayer().getElo() + ")");

                ImageView avatarOpponent = (ImageView) opponentRematchContainer.findViewById(R.id.avatar_opponent);
                // A cached avatar is drawn at once. A miss queues this image view for the
                // background loader called after the loop.
                byte[] avatarData = this.opponentIdsToAvatarData.get(opponentId);
                if (avatarData == null) {
                    opponentIdsToLoadAvatarsFor.put(opponentId, avatarOpponent);
                } else {
                    avatarOpponent.setImageBitmap(this.bitmapUtil.createBorderedAvatarBitmap(avatarData));
                }

                initializeActionAccept(
                        opponentRematchContainer,
                        challenge,
                        "Accept this " + challengeOrRematchLower + " that " + username + " created against you?"
                );

                initializeActionReject(
                        opponentRematchContainer,
                        challenge,
                        removeMessage
                );
            }

            // Avatars are fetched only after every row is added, so one worker thread serves the
            // whole list.
            loadAvatarsFor(opponentIdsToLoadAvatarsFor);
        }

        // Hides the spinner that onOpenChallengesPollingNext showed; this runs on both the empty
        // path and the filled path.
        this.incoming_challenges_container_spinner.setVisibility(View.GONE);
    }

    /**
     * Confirms before accepting. A null negative listener just dismisses the dialog, leaving the
     * row and its state untouched.
     */
    private void initializeActionAccept(View opponentRematchContainer, final BattleChallenge challenge, final String message) {
        View acceptButton = opponentRematchContainer.findViewById(R.id.action_accept);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(BattleHomeActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                        .setTitle("Accept this " + challenge.getSourceType().getLabel().toLowerCase() + "?")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                AcceptRematchBattleActivity.acceptRequest(
                                        BattleHomeActivity.this,
                                        challenge
                                );

                                // Clears the incoming rows after handing off to the accept flow,
                                // so the same challenge can't be tapped again; the next update
                                // repopulates the list.
                                incoming_challenges_data_container.removeAllViews();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
            }
        });
    }

    /**
     * Confirms before removing. On yes, the rows are cleared and spinners shown at once, and the
     * reject and refresh run off the UI thread.
     */
    private void initializeActionReject(View opponentRematchContainer, final BattleChallenge challenge, final String message) {
        View rejectButton = opponentRematchContainer.findViewById(R.id.action_reject);
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(BattleHomeActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                        .setTitle("Remove this " + challenge.getSourceType().getLabel().toLowerCase() + "?")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                incoming_challenges_data_container.removeAllViews();

                                // Shows both spinners while the reject and fresh poll run; the
                                // render that follows hides them again.
                                onOpenChallengesPollingNext();

                                // The reject call and the poll run on a worker thread, not the UI
                                // thread. The rendered result then goes back through
                                // onOpenChallengesUpdated.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        BattleChallengesService battleChallengesService = new BattleChallengesService(BattleHomeActivity.this);
                                        battleChallengesService.reject(challenge.getId());

                                        // Polls again right after rejecting, so the list reflects
                                        // the removal. The render is skipped if the screen was
                                        // paused in the meantime.
                                        final BattleChallenges battleChallenges = openGamesServices.poll();

                                        if (running) {
                                            onOpenChallengesUpdated(battleChallenges);
                                        }
                                    }
                                }.start();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
            }
        });
    }

    /**
     * Does nothing for an empty map. Otherwise one worker thread fetches avatars one by one,
     * caches each result and posts the bitmap to its image view.
     */
    private void loadAvatarsFor(Map<Long, ImageView> opponentIdsToLoadAvatarsFor) {
        if (!opponentIdsToLoadAvatarsFor.isEmpty()) {
            new Thread() {
                public void run() {
                    for (Map.Entry<Long, ImageView> entry : opponentIdsToLoadAvatarsFor.entrySet()) {
                        final Long opponentId = entry.getKey();

                        PokerBattlePlusLogger.i("Loading avatar for opponent id [" + opponentId + "]");

                        // running is checked before each fetch, so pausing stops the remaining
                        // downloads; entries already fetched stay cached.
                        if (BattleHomeActivity.this.running) {
                            final byte[] avatarData = BattleHomeActivity.this.playerAvatarService.fetchAvatarForUser(opponentId);
                            // Caching happens before the UI post, so a render running concurrently
                            // can already find this avatar and skip fetching it.
                            BattleHomeActivity.this.opponentIdsToAvatarData.put(opponentId, avatarData);

                            runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            entry.getValue().setImageBitmap(
                                                    BattleHomeActivity.this.bitmapUtil.createBorderedAvatarBitmap(avatarData)
                                            );
                                        }
                                    }
                            );
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Rebuilds the outgoing list from scratch, mirroring the incoming renderer, with its own
     * placeholder layout when the list is empty.
     */
    private void renderOutgoingChallengesContainer(BattleChallenges battleChallenges) {
        outgoing_challenges_data_container.removeAllViews();

        final List<BattleChallenge> usersCreatedChallenges = battleChallenges.getUsersCreatedChallenges();

        if (usersCreatedChallenges.isEmpty()) {
            final View view = getLayoutInflater().inflate(R.layout.battle_home_live_games_nothing, null);
            outgoing_challenges_data_container.addView(view);
        } else {
            Map<Long, ImageView> opponentIdsToLoadAvatarsFor = new HashMap<>();

            for (final BattleChallenge challenge : usersCreatedChallenges) {
                final View youRematchedContainer = getLayoutInflater().inflate(R.layout.battle_home_open_challenges_you_rematched, null);

                final TextView label = youRematchedContainer.findViewById(R.id.battle_home_open_challenges_you_rematched_you_rematched_label);
                switch (challenge.getSourceType()) {
                    case CHALLENGE:
                        label.setText("You challenged");
                        break;
                    case REMATCH:
                        label.setText("You rematched");
                        break;
                }

                outgoing_challenges_data_container.addView(youRematchedContainer);

                FlattenedRowTappable challengeRowTappable = youRematchedContainer.findViewById(R.id.background_tappable_row);
                // Tapping a row rejoins the waiting flow for that challenge. A rematch also passes
                // the id of the original battle match it came from.
                challengeRowTappable.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (challenge.getSourceType()) {
                            case CHALLENGE:
                                ChallengeBattleActivity.rejoinChallenge(BattleHomeActivity.this, challenge);
                                break;
                            case REMATCH:
                                RematchBattleActivity.rejoinRematch(BattleHomeActivity.this, challenge.getOriginalBattleMatchId(), challenge);
                                break;
                        }
                    }
                });

                // For outgoing rows the shown player is getOpponent, the player this user
                // challenged.
                final String username = challenge.getOpponent().getUsername();
                final Long opponentId = challenge.getOpponent().getId();

                TextView opponentUsername = youRematchedContainer.findViewById(R.id.past_games_row_username);
                opponentUsername.setText(username);
                TextView challengeElo = youRematchedContainer.findViewById(R.id.past_games_row_elo);
                challengeElo.setText("(" + challenge.getOpponent().getElo() + ")");

                // Same cache-or-queue step as for incoming rows; misses are fetched together after
                // the loop.
                ImageView avatarOpponent = (ImageView) youRematchedContainer.findViewById(R.id.avatar_opponent);
                byte[] avatarData = this.opponentIdsToAvatarData.get(opponentId);
                if (avatarData == null) {
                    opponentIdsToLoadAvatarsFor.put(opponentId, avatarOpponent);
                } else {
                    avatarOpponent.setImageBitmap(this.bitmapUtil.createBorderedAvatarBitmap(avatarData));
                }
            }

            loadAvatarsFor(opponentIdsToLoadAvatarsFor);
        }

        this.outgoing_challenges_container_spinner.setVisibility(View.GONE);
    }

    /**
     * Shows both challenge spinners on the UI thread; they stay visible until the next render
     * hides them. It may be called from any thread.
     */
    public void onOpenChallengesPollingNext() {
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        BattleHomeActivity.this.outgoing_challenges_container_spinner.setVisibility(View.VISIBLE);
                        BattleHomeActivity.this.incoming_challenges_container_spinner.setVisibility(View.VISIBLE);
                    }
                }
        );
    }
}
