/*
 * Shows the outcome of one battle match, chosen by an id passed in the launching intent, and keeps
 * it updated until the match is finished. onCreate builds the services and starts a background
 * fetch. A successful fetch starts an open-challenge poll thread, loads both avatars, builds a
 * grid of per-game checkboxes and stores the results in latestBattleMatchGameResults. While that
 * status is not FINISHED, a PollFinishedBattleThread is given this activity and the match id; it
 * is stopped in onPause and started again in onResume. Once FINISHED arrives, the cache is
 * cleared, polling stops and the final ratings, score and action buttons are shown. A separate
 * flag turns open-challenge callbacks into showing or hiding a rematch popup.
 */
package com.calnenia.pokerbattleplus.ui.battle.summary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.calnenia.pokerbattleplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerbattleplus.R;
import com.calnenia.pokerbattleplus.battle.BattleMatchGameResults;
import com.calnenia.pokerbattleplus.battle.BattleMatchGameResultsGame;
import com.calnenia.pokerbattleplus.battle.BattleMatchGameResultsStatistics;
import com.calnenia.pokerbattleplus.battle.BattleMatchStatus;
import com.calnenia.pokerbattleplus.battle.BattlePlayer;
import com.calnenia.pokerbattleplus.battle.BattlePlayerAnswerType;
import com.calnenia.pokerbattleplus.battle.BattlePlayerResult;
import com.calnenia.pokerbattleplus.battle.FetchBattleService;
import com.calnenia.pokerbattleplus.battle.PollBattleResultsService;
import com.calnenia.pokerbattleplus.battle.challenges.BattleChallenge;
import com.calnenia.pokerbattleplus.battle.challenges.BattleChallengesService;
import com.calnenia.pokerbattleplus.broker.cache.WebServiceCacheService;
import com.calnenia.pokerbattleplus.player.avatar.PlayerAvatarService;
import com.calnenia.pokerbattleplus.player.login.LoginService;
import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGameActionChoiceAssessmentType;
import com.calnenia.pokerbattleplus.trainer.renderer.BitmapUtil;
import com.calnenia.pokerbattleplus.ui.battle.ReplayBattleActivity;
import com.calnenia.pokerbattleplus.ui.battle.SearchForBattleActivity;
import com.calnenia.pokerbattleplus.ui.battle.challenges.AcceptRematchBattleActivity;
import com.calnenia.pokerbattleplus.ui.battle.challenges.RematchBattleActivity;
import com.calnenia.pokerbattleplus.ui.leaderboard.LeaderboardStandaloneActivity;
import com.calnenia.pokerbattleplus.ui.util.PokerRangeFormatter;
import com.calnenia.pokerbattleplus.ui.views.PlayerResultsCheckboxView;
import com.calnenia.pokerbattleplus.util.FeatureLockedException;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusGeneralListener;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;
import com.calnenia.pokerbattleplus.util.ProgressBarEnabledBackgroundWork;
import com.calnenia.pokerbattleplus.util.ProgressBarEnabledUiWork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BattleFinishedActivity extends AbstractPokerRangesPlusActivity implements OpenChallengeReceivedListener {

    /**
     * Intent extra key for the match id; openSummary writes it and performFirstInit reads it back,
     * so both must use this same key.
     */
    private static String BUNDLE_KEY_BATTLE_MATCH_ID = "BattleFinishedActivity.BUNDLE_KEY_BATTLE_MATCH_ID";
    /**
     * Games shown per checkbox row. For example, 12 games give rows of 5, 5 and 2, so each side
     * gets 3 rows.
     */
    private static final int CHECKBOXES_PER_ROW = 5;

    /**
     * Id of the match shown; performFirstInit accepts only values above zero.
     */
    private long battleMatchId;

    private PollBattleResultsService pollBattleResultsService;
    private WebServiceCacheService webServiceCacheService;
    private BitmapUtil bitmapUtil;
    private PlayerAvatarService playerAvatarService;
    private LoginService loginService;

    /**
     * Non-null only while a results poll thread has been started and not yet stopped;
     * stopPollGameResultsThreadSafely sets it back to null.
     */
    private PollFinishedBattleThread pollGameResultsThread;

    /**
     * Null until the first results are rendered; it decides whether results polling starts, and
     * onFinishedResults reads its statistics.
     */
    private BattleMatchGameResults latestBattleMatchGameResults;
    private ViewGroup main_container;
    /**
     * Maps each of the two player ids to that side's checkbox views in game order, so list index i
     * belongs to game i; renderResultsDisplay rebuilds it and onFetchedBattleMatchGameResults
     * redraws from it.
     */
    private Map<Long, List<PlayerResultsCheckboxView>> playerIdsToCheckboxViews;

    private FetchBattleService fetchBattleService;

    /**
     * Starts this screen for one match, carrying the id as a long extra under
     * BUNDLE_KEY_BATTLE_MATCH_ID.
     */
    public static void openSummary(Activity activityToStartFrom, long battleMatchId) {
        Intent intent = new Intent(activityToStartFrom, BattleFinishedActivity.class);
        intent.putExtra(BUNDLE_KEY_BATTLE_MATCH_ID, battleMatchId);
        activityToStartFrom.startActivity(intent);
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    @Override
    protected boolean performFirstInit() {
        // Returns true only when extras exist and the id is positive; Bundle.getLong gives 0 for a
        // missing key, so an absent id also returns false.
        Bundle incomingBundle = getIntent().getExtras();
        if (incomingBundle != null) {
            this.battleMatchId = incomingBundle.getLong(BUNDLE_KEY_BATTLE_MATCH_ID);
            if (battleMatchId > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts results polling after a pause; on the first resume the fetch is usually still
        // running, so latestBattleMatchGameResults is null and fetchGameResults starts polling
        // instead.
        startPollGameResultsThreadIfRequired();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Results polling runs only while the screen is in the foreground; onResume starts it
        // again if the match is still not finished.
        stopPollGameResultsThreadSafely();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The open-challenge poll is not paused with the screen; it runs from the first successful
        // fetch until the activity is destroyed.
        stopPollOpenChallengeReceivedThreadSafely();
    }

    private void stopPollGameResultsThreadSafely() {
        if (pollGameResultsThread != null) {
            // The reference is cleared after killing so that a later start creates a fresh thread
            // instead of touching a stopped one.
            pollGameResultsThread.killSafely();
            pollGameResultsThread = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The popup container stays hidden until a challenge is reported; the field is assigned
        // here because both challenge callbacks use it.
        battle_detail_open_challenge_received_container = findViewById(R.id.battle_detail_open_challenge_received_container);
        battle_detail_open_challenge_received_container.setVisibility(View.GONE);
        webServiceCacheService = new WebServiceCacheService(this);
        bitmapUtil = new BitmapUtil(this);
        playerAvatarService = new PlayerAvatarService(this);
        loginService = new LoginService(this);
        pollBattleResultsService = new PollBattleResultsService(this);
        main_container = findViewById(R.id.main_container);
        // The fetch starts last because its background work uses pollBattleResultsService, created
        // just above.
        fetchGameResults();
    }

    // OPEN CHALLENGE

    private boolean previouslyFoundChallengeStatus = false;

    /**
     * Created once per successful results fetch and stopped only in onDestroy.
     */
    private PollOpenChallengeReceivedBattleThread pollOpenChallengeReceivedBattleThread;
    private View battle_detail_open_challenge_received_container;

    /**
     * Kills the open-challenge thread if one exists and clears the reference, so a second call
     * does nothing.
     */
    private void stopPollOpenChallengeReceivedThreadSafely() {
        if (pollOpenChallengeReceivedBattleThread != null) {
            pollOpenChallengeReceivedBattleThread.killSafely();
            pollOpenChallengeReceivedBattleThread = null;
        }
    }

    /**
     * Passes this activity as both context and listener, plus the two players, so the thread can
     * report challenges between them back to the callbacks below.
     */
    private void startPollOpenChallengeReceivedThreadIfRequired(BattleMatchGameResults battleMatchGameResults) {
        if (battleMatchGameResults != null) {
            pollOpenChallengeReceivedBattleThread = new PollOpenChallengeReceivedBattleThread(BattleFinishedActivity.this, this, battleMatchGameResults.getPlayer(), battleMatchGameResults.getOpponent());
            pollOpenChallengeReceivedBattleThread.start();
        }
    }

    @Override
    public void onOpenChallengeReceived(final BattleChallenge challenge, final BattlePlayer opponent, final BattlePlayer player) {
        PokerBattlePlusLogger.i("#onRematchReceived: [" + challenge.getId() + "] for [" + challenge.getPlayer().getUsername() + "] vs [" + challenge.getOpponent().getUsername() + "]");
        if (!previouslyFoundChallengeStatus) {
            // Avatars are looked up by player id here, while the result header uses the overload
            // that takes the BattlePlayer.
            final Bitmap playerAvatarBitmap = bitmapUtil.createBorderedAvatarBitmap(playerAvatarService.fetchAvatarForUser(player.getId()));
            final Bitmap opponentAvatarBitmap = bitmapUtil.createBorderedAvatarBitmap(playerAvatarService.fetchAvatarForUser(opponent.getId()));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((TextView) findViewById(R.id.battle_detail_open_challenge_received_opponent)).setText("Rematch received from " + opponent.getUsername());
                    ((TextView) findViewById(R.id.battle_open_challenge_popup_username_opponent)).setText(opponent.getUsername());
                    ((ImageView) findViewById(R.id.battle_open_challenge_popup_opponent_avatar)).setImageBitmap(opponentAvatarBitmap);
                    ((ImageView) findViewById(R.id.battle_open_challenge_popup_player_avatar)).setImageBitmap(playerAvatarBitmap);
                    findViewById(R.id.action_reject).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The reject request runs on its own thread so the click handler does
                            // not wait on it; the popup is hidden at once without waiting for the
                            // reply.
                            new Thread() {
                                @Override
                                public void run() {
                                    new BattleChallengesService(BattleFinishedActivity.this).reject(challenge.getId());
                                }
                            }.start();
                            battle_detail_open_challenge_received_container.setVisibility(View.GONE);
                        }
                    });
                    findViewById(R.id.action_accept).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Accepting hands the challenge to the accept screen and closes this
                            // one, so back navigation does not come here.
                            AcceptRematchBattleActivity.acceptRequest(BattleFinishedActivity.this, challenge);
                            finish();
                        }
                    });
                    Animation openChallengeSlideUpAnimation = AnimationUtils.loadAnimation(BattleFinishedActivity.this, R.anim.open_challenge_popup_received_slide_in);
                    // Any running fade-out is cancelled first so the slide-in is not overridden,
                    // and the container is made visible for it.
                    battle_detail_open_challenge_received_container.clearAnimation();
                    battle_detail_open_challenge_received_container.startAnimation(openChallengeSlideUpAnimation);
                    battle_detail_open_challenge_received_container.setVisibility(View.VISIBLE);
                }
            });
        }
        // Set after the branch so the next report of the same challenge does not redraw or
        // re-animate the popup.
        previouslyFoundChallengeStatus = true;
    }

    @Override
    public void onNoChallengesFound() {
        PokerBattlePlusLogger.i("#onNoChallengesFound");
        // A fade-out plays only when a popup was shown before; otherwise the container is just
        // hidden.
        if (previouslyFoundChallengeStatus) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Animation fadeOutAnimation = AnimationUtils.loadAnimation(BattleFinishedActivity.this, R.anim.open_challenge_popup_received_fade_out);
                    fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // View animations do not change visibility, so the container is set to
                            // GONE only when the fade ends.
                            battle_detail_open_challenge_received_container.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    battle_detail_open_challenge_received_container.clearAnimation();
                    battle_detail_open_challenge_received_container.startAnimation(fadeOutAnimation);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Nothing was shown, so hiding without animation is enough; it still runs on
                    // the UI thread because this callback may come from the poll thread.
                    battle_detail_open_challenge_received_container.setVisibility(View.GONE);
                }
            });
        }
        // Cleared so that a later challenge report counts as new and shows the popup again.
        previouslyFoundChallengeStatus = false;
    }

    @Override
    public void onOpenChallengesPollingNext() {
        PokerBattlePlusLogger.i("#onOpenChallengesPollingNext");
    }


    // RESULTS

    private void fetchGameResults() {
        // Loads the match results off the UI thread behind the progress bar and handles them on
        // the UI thread.
        doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<BattleMatchGameResults>() {
            @Override
            public BattleMatchGameResults doWorkInBackground() throws FeatureLockedException {
                return pollBattleResultsService.fetch(battleMatchId);
            }
        }, new ProgressBarEnabledUiWork<BattleMatchGameResults>() {
            @Override
            public void doWorkInForeground(BattleMatchGameResults battleMatchGameResults) {
                // A null result is treated as no connection; the listener passed to
                // noInternetConnection calls this method again as a retry.
                if (battleMatchGameResults == null) {
                    noInternetConnection(new PokerBattlePlusGeneralListener() {
                        @Override
                        public void onEvent() {
                            fetchGameResults();
                        }
                    });
                } else {
                    // Order matters: renderResultsDisplay stores latestBattleMatchGameResults, and
                    // startPollGameResultsThreadIfRequired checks that field, so polling must
                    // start after rendering.
                    startPollOpenChallengeReceivedThreadIfRequired(battleMatchGameResults);
                    fetchPlayerAvatar(battleMatchGameResults.getPlayer());
                    fetchOpponentAvatar(battleMatchGameResults.getOpponent());
                    renderResultsDisplay(battleMatchGameResults);
                    startPollGameResultsThreadIfRequired();
                }
            }
        });
    }

    /**
     * Each avatar load is its own background task; when no bytes come back the ImageView keeps its
     * layout default.
     */
    private void fetchPlayerAvatar(final BattlePlayer player) {
        doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<byte[]>() {
            @Override
            public byte[] doWorkInBackground() throws FeatureLockedException {
                return playerAvatarService.fetchAvatarForUser(player);
            }
        }, new ProgressBarEnabledUiWork<byte[]>() {
            @Override
            public void doWorkInForeground(byte[] avatarBytes) {
                ImageView imageView = findViewById(R.id.avatar_player);
                if (avatarBytes != null) {
                    imageView.setImageBitmap(bitmapUtil.createBorderedAvatarBitmap(avatarBytes));
                }
            }
        });
    }

    /**
     * Same as fetchPlayerAvatar but fills the opponent image view.
     */
    private void fetchOpponentAvatar(final BattlePlayer opponent) {
        doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<byte[]>() {
            @Override
            public byte[] doWorkInBackground() throws FeatureLockedException {
                return playerAvatarService.fetchAvatarForUser(opponent);
            }
        }, new ProgressBarEnabledUiWork<byte[]>() {
            @Override
            public void doWorkInForeground(byte[] avatarBytes) {
                ImageView imageView = findViewById(R.id.avatar_opponent);
                if (avatarBytes != null) {
                    imageView.setImageBitmap(bitmapUtil.createBorderedAvatarBitmap(avatarBytes));
                }
            }
        });
    }

    private void renderResultsDisplay(BattleMatchGameResults results) {
        // A new results layout replaces whatever main_container held; the 1-0 score row stays
        // hidden until onFinishedResults shows it.
        ViewGroup rootView = (ViewGroup) getLayoutInflater().inflate(R.layout.battle_finished_results_display, null);
        rootView.findViewById(R.id.training_game_battle_finished_one_nil_container).setVisibility(View.GONE);
        main_container.removeAllViews();
        main_container.addView(rootView);
        rootView.findViewById(R.id.player_container).setBackgroundResource(android.R.color.transparent);
        rootView.findViewById(R.id.opponent_container).setBackgroundResource(android.R.color.transparent);
        ViewGroup parentCheckboxContainerPlayer = rootView.findViewById(R.id.results_checkbox_parent_container_player);
        ViewGroup parentCheckboxContainerOpponent = rootView.findViewById(R.id.results_checkbox_parent_container_opponent);
        ((TextView) rootView.findViewById(R.id.training_game_battle_finished_username_label_player)).setText(results.getPlayer().getYouDisplay());
        ((TextView) rootView.findViewById(R.id.training_game_battle_finished_username_label_opponent)).setText(results.getOpponent().getUsername());
        TextView playerEloRatingLabel = (TextView) rootView.findViewById(R.id.training_game_battle_finished_rating_player);
        TextView opponentEloRatingLabel = (TextView) rootView.findViewById(R.id.training_game_battle_finished_rating_opponent);
        // For an unfinished match the rating labels show the players' current ratings and the
        // spinner marks the opponent as still playing; for a finished one onFinishedResults writes
        // the ratings.
        if (results.getStatus() != BattleMatchStatus.FINISHED) {
            playerEloRatingLabel.setText(String.valueOf(results.getPlayer().getElo()));
            opponentEloRatingLabel.setText(String.valueOf(results.getOpponent().getElo()));
            rootView.findViewById(R.id.opponent_loading_spinner).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.opponent_loading_spinner).setVisibility(View.GONE);
        }
        // These lookups go through the activity and not rootView, which works only because
        // rootView was already added to main_container above.
        TextView playerEvLossLabel = findViewById(R.id.training_game_battle_finished_ev_loss_player);
        TextView opponentEvLossLabel = findViewById(R.id.training_game_battle_finished_ev_loss_opponent);
        playerEvLossLabel.setText(PokerRangeFormatter.formatForEvLoss(results.getStatistics().getPlayerEvLoss()));
        opponentEvLossLabel.setText(PokerRangeFormatter.formatForEvLoss(results.getStatistics().getOpponentEvLoss()));

        List<BattleMatchGameResultsGame> games = results.getGames();
        // These first rows are never added; at i = 0, 0 % 5 == 0 replaces them with rows that are
        // attached. With no games, no rows are added at all.
        ViewGroup checkBoxesRowPlayer = (ViewGroup) getLayoutInflater().inflate(R.layout.battle_finished_checkbox_row, null);
        ViewGroup checkBoxesRowOpponent = (ViewGroup) getLayoutInflater().inflate(R.layout.battle_finished_checkbox_row, null);

        playerIdsToCheckboxViews = new HashMap<>();
        playerIdsToCheckboxViews.put(results.getPlayer().getId(), new ArrayList<PlayerResultsCheckboxView>());
        playerIdsToCheckboxViews.put(results.getOpponent().getId(), new ArrayList<PlayerResultsCheckboxView>());

        for (int i = 0; i < games.size(); i++) {
            BattleMatchGameResultsGame game = games.get(i);

            // A new row pair starts at games 0, 5, 10 and so on, keeping player and opponent rows
            // aligned.
            if (i % CHECKBOXES_PER_ROW == 0) {
                checkBoxesRowPlayer = (ViewGroup) getLayoutInflater().inflate(R.layout.battle_finished_checkbox_row, null);
                parentCheckboxContainerPlayer.addView(checkBoxesRowPlayer);

                checkBoxesRowOpponent = (ViewGroup) getLayoutInflater().inflate(R.layout.battle_finished_checkbox_row, null);
                parentCheckboxContainerOpponent.addView(checkBoxesRowOpponent);
            }

            View singleCheckboxViewPlayer = getLayoutInflater().inflate(R.layout.training_battle_game_profile_results_checkbox, null);
            checkBoxesRowPlayer.addView(singleCheckboxViewPlayer);
            PlayerResultsCheckboxView checkboxViewPlayer = singleCheckboxViewPlayer.findViewById(R.id.player_results_checkbox_view);
            // A missing player result shows a question mark; timeouts are checked before
            // assessment, and any assessment other than CORRECT or OK counts as wrong.
            if (game.getPlayerResult() == null) {
                checkboxViewPlayer.drawQuestionMarkCheckbox();
            } else if (game.getPlayerResult().getAnswerType() == BattlePlayerAnswerType.TIMEOUT) {
                checkboxViewPlayer.drawTimeoutCheckbox();
            } else {
                if (game.getPlayerResult().getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.CORRECT) {
                    checkboxViewPlayer.drawCorrectCheckbox();
                } else if (game.getPlayerResult().getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.OK) {
                    checkboxViewPlayer.drawOkCheckbox();
                } else {
                    checkboxViewPlayer.drawWrongCheckbox();
                }
            }

            View singleCheckboxViewOpponent = getLayoutInflater().inflate(R.layout.training_battle_game_profile_results_checkbox, null);
            checkBoxesRowOpponent.addView(singleCheckboxViewOpponent);
            PlayerResultsCheckboxView checkboxViewOpponent = singleCheckboxViewOpponent.findViewById(R.id.player_results_checkbox_view);
            // A missing opponent result is drawn unfilled rather than as a question mark, matching
            // how onFetchedBattleMatchGameResults redraws pending games.
            if (game.getOpponentResult() == null) {
                checkboxViewOpponent.drawUnfilledCheckbox();
            } else if (game.getOpponentResult().getAnswerType() == BattlePlayerAnswerType.TIMEOUT) {
                checkboxViewOpponent.drawTimeoutCheckbox();
            } else if (game.getOpponentResult().getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.CORRECT) {
                checkboxViewOpponent.drawCorrectCheckbox();
            } else if (game.getOpponentResult().getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.OK) {
                checkboxViewOpponent.drawOkCheckbox();
            } else {
                checkboxViewOpponent.drawWrongCheckbox();
            }

            // Views are added in game order so list index equals game index, which
            // onFetchedBattleMatchGameResults relies on.
            playerIdsToCheckboxViews.get(results.getPlayer().getId()).add(checkboxViewPlayer);
            playerIdsToCheckboxViews.get(results.getOpponent().getId()).add(checkboxViewOpponent);
        }

        // Passes the same results on to store them, redraw the opponent boxes and, if the match is
        // already finished, show the final display.
        onFetchedBattleMatchGameResults(results);
    }

    private void startPollGameResultsThreadIfRequired() {
        // Starts polling only when results are known and the match is not finished.
        if (latestBattleMatchGameResults != null && latestBattleMatchGameResults.getStatus() != BattleMatchStatus.FINISHED) {
            pollGameResultsThread = new PollFinishedBattleThread(BattleFinishedActivity.this, battleMatchId);
            pollGameResultsThread.start();
        }
    }

    /**
     * Public, and the activity passes itself to PollFinishedBattleThread. It assumes the checkbox
     * map has an entry for the opponent with at least games.size() views; a results set with more
     * games than the rendered grid would make checkboxViews.get(i) throw.
     */
    public void onFetchedBattleMatchGameResults(final BattleMatchGameResults results) {
        PokerBattlePlusLogger.i("#onFetchedBattleMatchGameResults [" + results.getId() + "]: [" + results.getStatus() + "]");
        this.latestBattleMatchGameResults = results;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The opponent id is read from the stored field, which the line above has just set
                // to these results.
                Long opponentPlayerId = latestBattleMatchGameResults.getOpponent().getId();
                final List<PlayerResultsCheckboxView> checkboxViews = playerIdsToCheckboxViews.get(opponentPlayerId);
                List<BattleMatchGameResultsGame> games = results.getGames();

                for (int i = 0; i < games.size(); i++) {
                    BattleMatchGameResultsGame game = games.get(i);
                    BattlePlayerResult opponentResult = game.getOpponentResult();
                    PlayerResultsCheckboxView checkboxViewToDrawTo = checkboxViews.get(i);

                    // Only opponent boxes are redrawn; player boxes keep what renderResultsDisplay
                    // drew.
                    if (opponentResult != null) {
                        if (opponentResult.getAnswerType() == BattlePlayerAnswerType.TIMEOUT) {
                            checkboxViewToDrawTo.drawTimeoutCheckbox();
                        } else if (opponentResult.getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.CORRECT) {
                            checkboxViewToDrawTo.drawCorrectCheckbox();
                        } else if (opponentResult.getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.OK) {
                            checkboxViewToDrawTo.drawOkCheckbox();
                        } else {
                            checkboxViewToDrawTo.drawWrongCheckbox();
                        }
                    } else {
                        checkboxViewToDrawTo.drawUnfilledCheckbox();
                    }
                }

                // On FINISHED the web service cache is cleared, results polling stops and the
                // final summary is shown; otherwise the spinner stays visible.
                if (results.getStatus() == BattleMatchStatus.FINISHED) {
                    webServiceCacheService.clearAll();
                    stopPollGameResultsThreadSafely();
                    onFinishedResults();
                } else {
                    findViewById(R.id.opponent_loading_spinner).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Runs only after results with status FINISHED, so the statistics hold before- and after-match
     * ratings.
     */
    private void onFinishedResults() {
        final BattleMatchGameResultsStatistics statistics = latestBattleMatchGameResults.getStatistics();

        // Stores the new rating through loginService so other screens can read it.
        loginService.updateElo(statistics.getPlayerEloAfterMatch());

        findViewById(R.id.training_game_battle_finished_your_rating_container).setVisibility(View.VISIBLE);

        TextView playerEloRatingLabel = findViewById(R.id.training_game_battle_finished_rating_player);
        TextView opponentEloRatingLabel = findViewById(R.id.training_game_battle_finished_rating_opponent);

        // Change is after minus before; for example 1500 before and 1512 after gives 12, shown as
        // "1512 (" plus formatForEloChange(12) plus ")".
        int playerEloDelta = statistics.getPlayerEloAfterMatch() - statistics.getPlayerEloBeforeMatch();
        int opponentEloDelta = statistics.getOpponentEloAfterMatch() - statistics.getOpponentEloBeforeMatch();

        playerEloRatingLabel.setText(statistics.getPlayerEloAfterMatch() + " (" + PokerRangeFormatter.formatForEloChange(playerEloDelta) + ")");
        opponentEloRatingLabel.setText(statistics.getOpponentEloAfterMatch() + " (" + PokerRangeFormatter.formatForEloChange(opponentEloDelta) + ")");

        TextView playerEvLossLabel = findViewById(R.id.training_game_battle_finished_ev_loss_player);
        TextView opponentEvLossLabel = findViewById(R.id.training_game_battle_finished_ev_loss_opponent);
        playerEvLossLabel.setText(PokerRangeFormatter.formatForEvLoss(statistics.getPlayerEvLoss()));
        opponentEvLossLabel.setText(PokerRangeFormatter.formatForEvLoss(statistics.getOpponentEvLoss()));

        View scoreHighlightContainer = findViewById(R.id.battle_detail_score_highlight_background_container);
        TextView titleLabel = findViewById(R.id.training_game_battle_finished_title);
        TextView oneNilLabelPlayer = findViewById(R.id.training_game_battle_finished_one_nil_player);
        TextView oneNilLabelOpponent = findViewById(R.id.training_game_battle_finished_one_nil_opponent);
        // A win shows 1-0, a loss 0-1, and anything else 0-0 as a draw; the draw branch leaves the
        // title color unchanged.
        if (statistics.isWin()) {
            oneNilLabelPlayer.setText("1");
            oneNilLabelOpponent.setText("0");
            scoreHighlightContainer.setBackgroundResource(R.drawable.battle_detail_score_highlight_correct);
            titleLabel.setText("You Won");
            titleLabel.setTextColor(getResources().getColor(R.color.label_feedback_correct));
        } else if (statistics.isLost()) {
            oneNilLabelPlayer.setText("0");
            oneNilLabelOpponent.setText("1");
            scoreHighlightContainer.setBackgroundResource(R.drawable.battle_detail_score_highlight_wrong);
            titleLabel.setText("You Lost");
            titleLabel.setTextColor(getResources().getColor(R.color.label_feedback_wrong));
        } else {
            oneNilLabelPlayer.setText("0");
            oneNilLabelOpponent.setText("0");
            scoreHighlightContainer.setBackgroundResource(R.drawable.battle_detail_score_highlight_draw);
            titleLabel.setText("Draw");
        }

        findViewById(R.id.training_game_battle_finished_one_nil_container).setVisibility(View.VISIBLE);

        findViewById(R.id.buttons_container).setVisibility(View.VISIBLE);

        AppCompatButton newGameButton = findViewById(R.id.new_game_button);
        // The label shows the game length in seconds, while the search below is given milliseconds
        // and the same game type.
        newGameButton.setText("New " + latestBattleMatchGameResults.getSecondsPerGame() + "s Game");
        newGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes so that back navigation from the new search does not return to this
                // summary.
                SearchForBattleActivity.searchForBattle(BattleFinishedActivity.this, latestBattleMatchGameResults.getMillisecondsPerGame(), latestBattleMatchGameResults.getGameType());
                finish();
            }
        });

        findViewById(R.id.opponent_loading_spinner).setVisibility(View.GONE);


        findViewById(R.id.leaderboard_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BattleFinishedActivity.this, LeaderboardStandaloneActivity.class);
                startActivity(intent);
            }
        });

        // Replay keeps this screen open, unlike new game and rematch, which finish it.
        findViewById(R.id.battle_review_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReplayBattleActivity.openReplay(BattleFinishedActivity.this, battleMatchId);
            }
        });

        findViewById(R.id.rematch_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a rematch request for this match id and closes the summary.
                RematchBattleActivity.submitRematchRequest(BattleFinishedActivity.this, battleMatchId);
                finish();
            }
        });
        TextView playerNewEloRatingDeltaLabel = findViewById(R.id.training_game_battle_finished_your_new_rating_delta);
        // Same value as playerEloDelta; its sign picks the color: above zero uses the correct
        // color, below zero the wrong color, zero the draw color.
        int eloRatingDelta = statistics.getPlayerEloAfterMatch() - statistics.getPlayerEloBeforeMatch();
        playerNewEloRatingDeltaLabel.setText(PokerRangeFormatter.formatForEloChange(eloRatingDelta));
        if (eloRatingDelta > 0) {
            playerNewEloRatingDeltaLabel.setTextColor(getResources().getColor(R.color.label_feedback_correct));
        } else if (eloRatingDelta < 0) {
            playerNewEloRatingDeltaLabel.setTextColor(getResources().getColor(R.color.label_feedback_wrong));
        } else {
            playerNewEloRatingDeltaLabel.setTextColor(getResources().getColor(R.color.label_feedback_draw));
        }
        ((TextView) findViewById(R.id.training_game_battle_finished_your_new_rating_value)).setText(String.valueOf(statistics.getPlayerEloAfterMatch()));
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.battle_finished_title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.battle_finished;
    }

}
