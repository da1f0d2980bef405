/*
 * Shows the result of one finished battle match and lets the player start a new game, request a
 * rematch, open a replay or answer a rematch offer. The match id arrives as an intent extra, and
 * every onResume fetches the match in the background, then fills the score, ratings, EV loss,
 * per-game result grid and buttons, and loads both avatars as separate background jobs. After each
 * successful fetch a polling thread reports, through the OpenChallengeReceivedListener callbacks,
 * whether the opponent has sent an open challenge. Those callbacks slide a popup in or fade it
 * out, using previouslyFoundChallengeStatus to act only when the state changes. onPause stops the
 * polling thread, and the next resume starts a new one.
 */
package com.calnenia.pokerbattleplus.ui.battle;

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
import com.calnenia.pokerbattleplus.battle.BattleGame;
import com.calnenia.pokerbattleplus.battle.BattleMatch;
import com.calnenia.pokerbattleplus.battle.BattleMatchGameResultsStatistics;
import com.calnenia.pokerbattleplus.battle.BattlePlayer;
import com.calnenia.pokerbattleplus.battle.BattlePlayerAnswerType;
import com.calnenia.pokerbattleplus.battle.FetchBattleService;
import com.calnenia.pokerbattleplus.battle.challenges.BattleChallenge;
import com.calnenia.pokerbattleplus.battle.challenges.BattleChallengesService;
import com.calnenia.pokerbattleplus.player.avatar.PlayerAvatarService;
import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGameActionChoiceAssessmentType;
import com.calnenia.pokerbattleplus.trainer.renderer.BitmapUtil;
import com.calnenia.pokerbattleplus.ui.battle.challenges.AcceptRematchBattleActivity;
import com.calnenia.pokerbattleplus.ui.battle.challenges.RematchBattleActivity;
import com.calnenia.pokerbattleplus.ui.battle.summary.OpenChallengeReceivedListener;
import com.calnenia.pokerbattleplus.ui.battle.summary.PollOpenChallengeReceivedBattleThread;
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

public class BattleDetailActivity extends AbstractPokerRangesPlusActivity implements OpenChallengeReceivedListener {

    /**
     * Extra key for the match id. openSummary writes it and performFirstInit reads it back, so
     * both must use the same key.
     */
    private static String BUNDLE_KEY_BATTLE_MATCH_ID = "BattleDetailActivity.BUNDLE_KEY_BATTLE_MATCH_ID";

    /**
     * Result checkboxes per row: games 0–4 fill the first row, 5–9 the second, and so on.
     */
    private static final int CHECKBOXES_PER_ROW = 5;

    /**
     * Set once in performFirstInit and reused for every fetch, and for the rematch and replay
     * buttons.
     */
    private long battleMatchId;
    /**
     * Whether the last poll callback reported a challenge. Repeated reports of the same state then
     * skip rebuilding the popup. It also decides whether onNoChallengesFound fades the popup out
     * or just hides it.
     */
    private boolean previouslyFoundChallengeStatus = false;

    private BitmapUtil bitmapUtil;

    private View battle_detail_open_challenge_received_container;
    private View battle_detail_content_container;

    private PlayerAvatarService playerAvatarService;
    private FetchBattleService fetchBattleService;

    /**
     * The current polling thread, or null when none is running. It is created after each
     * successful fetch and cleared in onPause.
     */
    private PollOpenChallengeReceivedBattleThread pollOpenChallengeReceivedBattleThread;

    /**
     * Rebuilt on every render, keyed by the player id and the opponent id. Each list holds that
     * side's checkbox views in game order.
     */
    private Map<Long, List<PlayerResultsCheckboxView>> playerIdsToCheckboxViews;

    /**
     * Entry point for other screens: starts this activity with the match id stored under
     * BUNDLE_KEY_BATTLE_MATCH_ID.
     */
    public static void openSummary(Activity activity, long battleMatchId) {
        Intent intent = new Intent(activity, BattleDetailActivity.class);
        intent.putExtra(BUNDLE_KEY_BATTLE_MATCH_ID, battleMatchId);
        activity.startActivity(intent);
    }

    @Override
    protected boolean performFirstInit() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            battleMatchId = bundle.getLong(BUNDLE_KEY_BATTLE_MATCH_ID);
            if (battleMatchId > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        battle_detail_open_challenge_received_container = findViewById(R.id.battle_detail_open_challenge_received_container);
        battle_detail_open_challenge_received_container.setVisibility(View.GONE);
        playerAvatarService = new PlayerAvatarService(this);

        battle_detail_content_container = findViewById(R.id.battle_detail_content_container);
        battle_detail_content_container.setVisibility(View.GONE);

        bitmapUtil = new BitmapUtil(this);

        fetchBattleService = new FetchBattleService(this);

        findViewById(R.id.leaderboard_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BattleDetailActivity.this, LeaderboardStandaloneActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetching on every resume refreshes the data after returning from a rematch or replay
        // screen. It also restarts the polling that onPause stopped.
        fetchBattle();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Polling only runs while the screen is in the foreground, so popup callbacks don't arrive
        // while another activity is on top.
        stopPollOpenChallengeReceivedThreadSafely();
    }

    /**
     * Hides the content, loads the match off the UI thread, then handles the result on the UI
     * side. A null match is treated as a connection failure: the retry listener calls fetchBattle
     * again and repeats the whole sequence. A match starts polling, renders the summary, then
     * starts the two avatar loads.
     */
    private void fetchBattle() {
        battle_detail_content_container.setVisibility(View.GONE);

        doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<BattleMatch>() {
            @Override
            public BattleMatch doWorkInBackground() throws FeatureLockedException {
                return fetchBattleService.fetch(battleMatchId);
            }
        }, new ProgressBarEnabledUiWork<BattleMatch>() {
            @Override
            public void doWorkInForeground(BattleMatch battleMatch) {
                if (battleMatch == null) {
                    noInternetConnection(new PokerBattlePlusGeneralListener() {
                        @Override
                        public void onEvent() {
                            fetchBattle();
                        }
                    });
                } else {
                    // Polling is passed the fetched match so it knows which opponent and player
                    // pair to watch.
                    startPollOpenChallengeReceivedThreadIfRequired(battleMatch);
                    renderBattleSummary(battleMatch);
                    fetchPlayerAvatar(battleMatch);
                    fetchOpponentAvatar(battleMatch);
                }
            }
        });
    }

    /**
     * Nulling the field after killSafely makes a second call a no-op, for example an onPause that
     * comes with no fetch in between.
     */
    private void stopPollOpenChallengeReceivedThreadSafely() {
        if (pollOpenChallengeReceivedBattleThread != null) {
            pollOpenChallengeReceivedBattleThread.killSafely();
            pollOpenChallengeReceivedBattleThread = null;
        }
    }

    private void startPollOpenChallengeReceivedThreadIfRequired(BattleMatch battleMatch) {
        if (battleMatch != null) {
            // poll for a rematch challenge sent by the opponent
            pollOpenChallengeReceivedBattleThread = new PollOpenChallengeReceivedBattleThread(this, this, battleMatch.getOpponent(), battleMatch.getPlayer());
            pollOpenChallengeReceivedBattleThread.start();
        }
    }

    @Override
    public void onOpenChallengeReceived(final BattleChallenge challenge, final BattlePlayer opponent, final BattlePlayer player) {
        PokerBattlePlusLogger.i("#onRematchReceived: [" + challenge.getId() + "] for [" + challenge.getPlayer().getUsername() + "] vs [" + challenge.getOpponent().getUsername() + "]");
        if (!previouslyFoundChallengeStatus) {

            final Bitmap playerAvatarBitmap = this.bitmapUtil.createBorderedAvatarBitmap(playerAvatarService.fetchAvatarForUser(player.getId()));
            final Bitmap opponentAvatarBitmap = this.bitmapUtil.createBorderedAvatarBitmap(playerAvatarService.fetchAvatarForUser(opponent.getId()));

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((TextView) findViewById(R.id.battle_detail_open_challenge_received_opponent)).setText("Rematch received from " + opponent.getUsername());
                    ((TextView) findViewById(R.id.battle_open_challenge_popup_username_opponent)).setText(opponent.getUsername());

                    ((ImageView) findViewById(R.id.battle_open_challenge_popup_opponent_avatar)).setImageBitmap(opponentAvatarBitmap);
                    ((ImageView) findViewById(R.id.battle_open_challenge_popup_player_avatar)).setImageBitmap(playerAvatarBitmap);

                    // Rejecting runs the service call on a fresh thread so the click handler never
                    // blocks on the network. The popup is hidden at once, without waiting for the
                    // call to finish.
                    findViewById(R.id.action_reject).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new Thread() {
                                @Override
                                public void run() {
                                    BattleChallengesService battleChallengesService = new BattleChallengesService(BattleDetailActivity.this);
                                    battleChallengesService.reject(challenge.getId());
                                }
                            }.start();

                            battle_detail_open_challenge_received_container.setVisibility(View.GONE);
                        }
                    });
                    // Accepting hands the challenge to AcceptRematchBattleActivity and hides the
                    // popup straight away.
                    findViewById(R.id.action_accept).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AcceptRematchBattleActivity.acceptRequest(BattleDetailActivity.this, challenge);
                            battle_detail_open_challenge_received_container.setVisibility(View.GONE);
                        }
                    });


                    // slide the popup in
                    Animation animation = AnimationUtils.loadAnimation(BattleDetailActivity.this, R.anim.open_challenge_popup_received_slide_in);
                    // Clears any animation still attached, such as a fade-out in progress, so the
                    // slide-in starts from a clean state.
                    battle_detail_open_challenge_received_container.clearAnimation();
                    battle_detail_open_challenge_received_container.startAnimation(animation);
                    battle_detail_open_challenge_received_container.setVisibility(View.VISIBLE);
                }
            });
        }
        // Set after the check, whether or not the popup was built, so the next report of the same
        // challenge state is skipped.
        previouslyFoundChallengeStatus = true;
    }

    @Override
    public void onNoChallengesFound() {
        PokerBattlePlusLogger.i("#onNoChallengesFound");
        if (previouslyFoundChallengeStatus) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Animation animation = AnimationUtils.loadAnimation(BattleDetailActivity.this, R.anim.open_challenge_popup_received_fade_out);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // not of interest
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The view stays laid out while it fades and is removed from layout
                            // only after the animation completes.
                            battle_detail_open_challenge_received_container.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            // not of interest
                        }
                    });
                    battle_detail_open_challenge_received_container.clearAnimation();
                    battle_detail_open_challenge_received_container.startAnimation(animation);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    battle_detail_open_challenge_received_container.setVisibility(View.GONE);
                }
            });
        }
        previouslyFoundChallengeStatus = false;
    }

    @Override
    public void onOpenChallengesPollingNext() {
        PokerBattlePlusLogger.i("#onOpenChallengesPollingNext");
    }

    /**
     * A separate background job from the match fetch. Null bytes leave the avatar view as the
     * layout defines it.
     */
    private void fetchPlayerAvatar(final BattleMatch battleMatch) {
        doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<byte[]>() {
            @Override
            public byte[] doWorkInBackground() throws FeatureLockedException {
                // Uses the overload that takes the player object, while the challenge popup uses
                // the one that takes a user id.
                return playerAvatarService.fetchAvatarForUser(battleMatch.getPlayer());
            }
        }, new ProgressBarEnabledUiWork<byte[]>() {
            @Override
            public void doWorkInForeground(byte[] avatarBytes) {
                ImageView imageView_avatar_player = (ImageView) findViewById(R.id.avatar_player);

                if (avatarBytes != null) {
                    Bitmap avatarBitmap = bitmapUtil.createBorderedAvatarBitmap(avatarBytes);
                    imageView_avatar_player.setImageBitmap(avatarBitmap);
                }
            }
        });
    }

    /**
     * Same flow as fetchPlayerAvatar, for the opponent's avatar view.
     */
    private void fetchOpponentAvatar(final BattleMatch battleMatch) {
        doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<byte[]>() {
            @Override
            public byte[] doWorkInBackground() throws FeatureLockedException {
                return playerAvatarService.fetchAvatarForUser(battleMatch.getOpponent());
            }
        }, new ProgressBarEnabledUiWork<byte[]>() {
            @Override
            public void doWorkInForeground(byte[] avatarBytes) {
                ImageView imageView_avatar_opponent = (ImageView) findViewById(R.id.avatar_opponent);

                if (avatarBytes != null) {
                    Bitmap avatarBitmap = bitmapUtil.createBorderedAvatarBitmap(avatarBytes);
                    imageView_avatar_opponent.setImageBitmap(avatarBitmap);
                }
            }
        });
    }

    /**
     * Fills every view from one match and reveals the content container only at the end, so a
     * partly filled page is never shown. It runs on each successful fetch, so every container it
     * adds to is cleared first.
     */
    private void renderBattleSummary(final BattleMatch battle) {
        // Resets both side containers to a transparent background each time the summary is
        // rendered.
        findViewById(R.id.player_container).setBackgroundResource(android.R.color.transparent);
        findViewById(R.id.opponent_container).setBackgroundResource(android.R.color.transparent);

        View battle_detail_score_highlight_background_container = findViewById(R.id.battle_detail_score_highlight_background_container);
        TextView training_game_battle_finished_title = (TextView) findViewById(R.id.training_game_battle_finished_title);
        TextView training_game_battle_finished_one_nil_player = (TextView) findViewById(R.id.training_game_battle_finished_one_nil_player);
        TextView training_game_battle_finished_one_nil_opponent = (TextView) findViewById(R.id.training_game_battle_finished_one_nil_opponent);
        BattleMatchGameResultsStatistics result = battle.getStatistics();
        // The outcome picks the one-nil score, the highlight drawable and the title. A win shows
        // 1–0 and a loss 0–1. Anything that is neither win nor loss is shown as a 0–0 draw.
        if (result.isWin()) {
            training_game_battle_finished_one_nil_player.setText("1");
            training_game_battle_finished_one_nil_opponent.setText("0");
            battle_detail_score_highlight_background_container.setBackgroundResource(R.drawable.battle_detail_score_highlight_correct);
            training_game_battle_finished_title.setText("You Won");
            training_game_battle_finished_title.setTextColor(getResources().getColor(R.color.label_feedback_correct));
        } else if (result.isLost()) {
            training_game_battle_finished_one_nil_player.setText("0");
            training_game_battle_finished_one_nil_opponent.setText("1");
            battle_detail_score_highlight_background_container.setBackgroundResource(R.drawable.battle_detail_score_highlight_wrong);
            training_game_battle_finished_title.setText("You Lost");
            training_game_battle_finished_title.setTextColor(getResources().getColor(R.color.label_feedback_wrong));
        } else {
            training_game_battle_finished_one_nil_player.setText("0");
            training_game_battle_finished_one_nil_opponent.setText("0");
            battle_detail_score_highlight_background_container.setBackgroundResource(R.drawable.battle_detail_score_highlight_draw);
            training_game_battle_finished_title.setText("Draw");
        }
        findViewById(R.id.training_game_battle_finished_one_nil_container).setVisibility(View.VISIBLE);

        ViewGroup results_checkbox_parent_container_player = (ViewGroup) findViewById(R.id.results_checkbox_parent_container_player);
        // Clearing both grids keeps a re-render after resume from stacking a second set of rows.
        results_checkbox_parent_container_player.removeAllViews();
        ViewGroup results_checkbox_parent_container_opponent = (ViewGroup) findViewById(R.id.results_checkbox_parent_container_opponent);
        results_checkbox_parent_container_opponent.removeAllViews();

        ((TextView) findViewById(R.id.training_game_battle_finished_username_label_player)).setText(battle.getPlayer().getYouDisplay());
        ((TextView) findViewById(R.id.training_game_battle_finished_username_label_opponent)).setText(battle.getOpponent().getUsername());

        TextView training_game_battle_finished_rating_player = (TextView) findViewById(R.id.training_game_battle_finished_rating_player);
        TextView training_game_battle_finished_rating_opponent = (TextView) findViewById(R.id.training_game_battle_finished_rating_opponent);
        training_game_battle_finished_rating_player.setText(String.valueOf(battle.getPlayer().getElo()));
        training_game_battle_finished_rating_opponent.setText(String.valueOf(battle.getOpponent().getElo()));

        TextView training_game_battle_finished_ev_loss_player = (TextView) findViewById(R.id.training_game_battle_finished_ev_loss_player);
        TextView training_game_battle_finished_ev_loss_opponent = (TextView) findViewById(R.id.training_game_battle_finished_ev_loss_opponent);
        training_game_battle_finished_ev_loss_player.setText(PokerRangeFormatter.formatForEvLoss(result.getPlayerEvLoss()));
        training_game_battle_finished_ev_loss_opponent.setText(PokerRangeFormatter.formatForEvLoss(result.getOpponentEvLoss()));

        List<BattleGame> battleGames = battle.getBattleGames();
        // These two rows are never attached. Pass 0 of the loop always replaces them, and an empty
        // game list adds no rows at all.
        ViewGroup checkboxRowPlayer = (ViewGroup) getLayoutInflater().inflate(R.layout.battle_finished_checkbox_row, null);
        ViewGroup checkboxRowOpponent = (ViewGroup) getLayoutInflater().inflate(R.layout.battle_finished_checkbox_row, null);

        playerIdsToCheckboxViews = new HashMap<>();
        playerIdsToCheckboxViews.put(battle.getPlayer().getId(), new ArrayList<PlayerResultsCheckboxView>());
        playerIdsToCheckboxViews.put(battle.getOpponent().getId(), new ArrayList<PlayerResultsCheckboxView>());

        // Each game adds one checkbox per side at the same position, so the two grids line up
        // column by column. Example: 12 games start rows at indexes 0, 5 and 10, giving rows of 5,
        // 5 and 2 on each side.
        for (int battleGameIndex = 0; battleGameIndex < battleGames.size(); battleGameIndex++) {
            BattleGame battleGame = battleGames.get(battleGameIndex);

            if (battleGameIndex % CHECKBOXES_PER_ROW == 0) {
                // Create new checkbox row.
                checkboxRowPlayer = (ViewGroup) getLayoutInflater().inflate(R.layout.battle_finished_checkbox_row, null);
                results_checkbox_parent_container_player.addView(checkboxRowPlayer);
                checkboxRowOpponent = (ViewGroup) getLayoutInflater().inflate(R.layout.battle_finished_checkbox_row, null);
                results_checkbox_parent_container_opponent.addView(checkboxRowOpponent);
            }

            View checkboxContainerPlayer = getLayoutInflater().inflate(R.layout.training_battle_game_profile_results_checkbox, null);
            checkboxRowPlayer.addView(checkboxContainerPlayer);
            PlayerResultsCheckboxView checkboxPlayer = (PlayerResultsCheckboxView) checkboxContainerPlayer.findViewById(R.id.player_results_checkbox_view);
            // Player cell: a missing result shows a question mark and a timeout shows the timeout
            // mark. Otherwise the assessment decides: CORRECT, then OK, and any other value draws
            // the wrong mark.
            if (battleGame.getPlayerResult() == null) {
                checkboxPlayer.drawQuestionMarkCheckbox();
            } else if (battleGame.getPlayerResult().getAnswerType() == BattlePlayerAnswerType.TIMEOUT) {
                checkboxPlayer.drawTimeoutCheckbox();
            } else {
                if (battleGame.getPlayerResult().getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.CORRECT) {
                    checkboxPlayer.drawCorrectCheckbox();
                } else if (battleGame.getPlayerResult().getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.OK) {
                    checkboxPlayer.drawOkCheckbox();
                } else {
                    checkboxPlayer.drawWrongCheckbox();
                }
            }

            View checkboxContainerOpponent = getLayoutInflater().inflate(R.layout.training_battle_game_profile_results_checkbox, null);
            checkboxRowOpponent.addView(checkboxContainerOpponent);
            PlayerResultsCheckboxView checkboxOpponent = (PlayerResultsCheckboxView) checkboxContainerOpponent.findViewById(R.id.player_results_checkbox_view);
            // Opponent cell uses the same order, but a missing result draws an unfilled box
            // instead of a question mark.
            if (battleGame.getOpponentResult() == null) {
                checkboxOpponent.drawUnfilledCheckbox();
            } else if (battleGame.getOpponentResult().getAnswerType() == BattlePlayerAnswerType.TIMEOUT) {
                checkboxOpponent.drawTimeoutCheckbox();
            } else {
                if (battleGame.getOpponentResult().getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.CORRECT) {
                    checkboxOpponent.drawCorrectCheckbox();
                } else if (battleGame.getOpponentResult().getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.OK) {
                    checkboxOpponent.drawOkCheckbox();
                } else {
                    checkboxOpponent.drawWrongCheckbox();
                }
            }

            playerIdsToCheckboxViews.get(battle.getPlayer().getId()).add(checkboxPlayer);
            playerIdsToCheckboxViews.get(battle.getOpponent().getId()).add(checkboxOpponent);
        }

        TextView training_game_battle_finished_your_new_rating_delta = (TextView) findViewById(R.id.training_game_battle_finished_your_new_rating_delta);
        // The change is after minus before; for example 1212 − 1200 = +12 is coloured as correct.
        // A negative change uses the wrong colour, and exactly 0 uses the draw colour.
        int eloDelta = result.getPlayerEloAfterMatch() - result.getPlayerEloBeforeMatch();
        training_game_battle_finished_your_new_rating_delta.setText(PokerRangeFormatter.formatForEloChange(eloDelta));
        if (eloDelta > 0) {
            training_game_battle_finished_your_new_rating_delta.setTextColor(getResources().getColor(R.color.label_feedback_correct));
        } else if (eloDelta < 0) {
            training_game_battle_finished_your_new_rating_delta.setTextColor(getResources().getColor(R.color.label_feedback_wrong));
        } else {
            training_game_battle_finished_your_new_rating_delta.setTextColor(getResources().getColor(R.color.label_feedback_draw));
        }
        ((TextView) findViewById(R.id.training_game_battle_finished_your_new_rating_value)).setText(String.valueOf(result.getPlayerEloAfterMatch()));

        AppCompatButton new_game_button = (AppCompatButton) findViewById(R.id.new_game_button);
        // The label uses the seconds value, while the search below is given the millisecond value
        // of the same setting.
        new_game_button.setText("New " + battle.getSecondsPerGame() + "s Game");
        new_game_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchForBattleActivity.searchForBattle(BattleDetailActivity.this, battle.getMillisecondsPerGame());
                // Finishing removes this summary from the back stack, so Back from the search
                // doesn't return to an old result.
                finish();
            }
        });

        findViewById(R.id.rematch_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rematch and replay use the id from the intent, not a field of the fetched match.
                RematchBattleActivity.submitRematchRequest(BattleDetailActivity.this, battleMatchId);
            }
        });

        findViewById(R.id.replay_battle_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReplayBattleActivity.openReplay(BattleDetailActivity.this, battleMatchId);
            }
        });

        // update the layout accordingly - now we can view the page
        battle_detail_content_container.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.battle_detail;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.battle_detail_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

}
