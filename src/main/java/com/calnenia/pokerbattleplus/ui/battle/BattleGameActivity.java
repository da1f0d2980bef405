/*
 * Runs one two-player battle match on screen. startBattle hands the match over through a static
 * field, performFirstInit takes it and queues its games, and onResume either starts a countdown
 * thread or starts polling for results and shows a game. Each game's table is drawn off the UI
 * thread and then shown with its answer buttons. A tap or a timer expiry scores the game once,
 * guarded by awaitingAnswer, then sends the score, marks the checkbox and plays an overlay that
 * ends by calling nextGame. When the queue is empty the summary screen opens. onPause stops all
 * worker threads and onResume starts them again.
 */
package com.calnenia.pokerbattleplus.ui.battle;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.pokerbattleplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerbattleplus.R;
import com.calnenia.pokerbattleplus.battle.BattleGame;
import com.calnenia.pokerbattleplus.battle.BattleMatch;
import com.calnenia.pokerbattleplus.battle.BattleMatchGameResults;
import com.calnenia.pokerbattleplus.battle.BattleMatchGameResultsGame;
import com.calnenia.pokerbattleplus.battle.BattlePlayer;
import com.calnenia.pokerbattleplus.battle.BattlePlayerAnswerType;
import com.calnenia.pokerbattleplus.battle.UpdateBattleGameService;
import com.calnenia.pokerbattleplus.player.avatar.PlayerAvatarService;
import com.calnenia.pokerbattleplus.spots.metadata.OptimisedActionType;
import com.calnenia.pokerbattleplus.trainer.GameSessionService;
import com.calnenia.pokerbattleplus.trainer.GtoScore;
import com.calnenia.pokerbattleplus.trainer.game.BigBlindValue;
import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGame;
import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGameActionChoiceAssessmentType;
import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGameHeroAction;
import com.calnenia.pokerbattleplus.trainer.renderer.BitmapUtil;
import com.calnenia.pokerbattleplus.trainer.renderer.GameSeatCoOrdinate;
import com.calnenia.pokerbattleplus.trainer.renderer.GtoTableBitmaps;
import com.calnenia.pokerbattleplus.trainer.renderer.GtoTrainingGameTableRenderer;
import com.calnenia.pokerbattleplus.ui.battle.summary.BattleFinishedActivity;
import com.calnenia.pokerbattleplus.ui.util.PokerRangeFormatter;
import com.calnenia.pokerbattleplus.ui.views.PlayerResultsCheckboxView;
import com.calnenia.pokerbattleplus.util.FeatureLockedException;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusGeneralListener;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;
import com.calnenia.pokerbattleplus.util.ProgressBarEnabledBackgroundWork;
import com.calnenia.pokerbattleplus.util.ProgressBarEnabledUiWork;
import com.calnenia.pokerbattleplus.util.SettingsRegistry;
import com.calnenia.pokerbattleplus.util.ThreadUtil;
import com.calnenia.pokerbattleplus.util.sounds.SoundPoolPlayer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BattleGameActivity extends AbstractPokerRangesPlusActivity {

    /**
     * The base that the first score's change is added to in updateScore. It is also the starting
     * total given to gameSessionService in onCreate.
     */
    private static final int STARTING_GTO_SCORE = 0;

    //Bonuses for streaks of 3 and above. They are added to the correct base score.
    private static final List<Float> EXTRA_STREAK_BONUS_SCORES = new ArrayList<>
            (Arrays.asList(0.15f, 0.19f, 0.24f, 0.39f, 0.55f, 0.76f, 0.92f, 1.09f, 1.26f, 1.38f, 1.55f, 1.67f, 1.8f, 1.95f,
                    2.11f, 2.58f, 2.96f, 3.56f, 4.34f));

    //////////////////////////////////////////////////
    // Variables below for handling battle game loads
    //////////////////////////////////////////////////
    private static BattleMatch loadedBattleMatch;
    //////////////////////////////////////////////////

    private BattleMatch battleMatch;
    /**
     * The game on screen or being scored. It is null before the first game and after the queue
     * runs out. onResume uses that null to choose between calling nextGame and restarting the
     * timer for the game already shown.
     */
    private BattleGame currentBattleGame;

    // FIFO queue of all BattleGames that haven't been played yet.
    private LinkedList<BattleGame> unplayedGames;

    //True while the activity is resumed.
    public volatile boolean running;

    //The actions shown as buttons for the current game
    private List<GtoRangeGameHeroAction> currentGameActions;
    //True from when the current game is shown until it is answered or times out
    private boolean awaitingAnswer;

    //Result checkbox views keyed by player id (player and opponent)
    private Map<Long, List<PlayerResultsCheckboxView>> playerIdsToCheckboxViews;

    /**
     * Hidden in onCreate; blinkWarningBackground makes it visible, and its fade-out listener hides
     * it again.
     */
    private View game_timer_warning_container;
    private TextView training_game_timer_warning;
    private View warning_background;
    private SoundPoolPlayer soundPoolPlayer;
    /**
     * The screen width in pixels, which is also the width of the table bitmap.
     */
    private int widthPixels;
    /**
     * The score from the previous game, whose running totals the next score adds to. It stays null
     * until the first game is scored.
     */
    private GtoScore latestScore;
    private TextView battle_game_timer;
    private View countdown_container;
    private TextView battle_game_countdown_seconds;
    /**
     * Each of these three thread fields is null while its thread is not running; the stop methods
     * kill the thread and null the field.
     */
    private CountdownToBattleStartingThread countdownToBattleStartingThread;
    private PollGameResultsThread pollGameResultsThread;
    private BattleGameTimerThread battleGameTimerThread;
    private SettingsRegistry settingsRegistry;
    private GtoTrainingGameTableRenderer gameTableRenderer;
    private GameSessionService gameSessionService;
    private GtoTableBitmaps gameTableBitmap;
    private ImageView train_me_table_view;
    private BitmapUtil bitmapUtil;
    private ViewGroup training_game_profile_marks_container;
    private PlayerAvatarService playerAvatarService;
    private View profile_opponent_container;
    private View profile_player_container;
    /**
     * Three quarters of the width, so the table bitmap is 4:3; for example, 1080 px wide gives 810
     * px high.
     */
    private int heightOfTableBitmap;
    /**
     * Set when a puzzle is shown; sendScoreToServer subtracts it from the current time to get how
     * long the answer took.
     */
    private long battleGameStartTimeInMillis;



    /**
     * The match travels in the static loadedBattleMatch, not in the Intent extras.
     * performFirstInit takes it and clears it, and a second call made before that would replace
     * the first match.
     */
    public static void startBattle(final Activity activity, BattleMatch battleMatch) {
        loadedBattleMatch = battleMatch;
        Intent intent = new Intent(activity, BattleGameActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        game_timer_warning_container = findViewById(R.id.game_timer_warning_container);
        // Stays hidden until blinkWarningBackground shows a countdown number.
        game_timer_warning_container.setVisibility(View.GONE);
        training_game_timer_warning = (TextView) findViewById(R.id.training_game_timer_warning);

        playerAvatarService = new PlayerAvatarService(this);

        soundPoolPlayer = new SoundPoolPlayer(this);
        warning_background = findViewById(R.id.warning_background);
        bitmapUtil = new BitmapUtil(this);
        settingsRegistry = new SettingsRegistry(this);
        battle_game_timer = ((TextView) findViewById(R.id.battle_game_timer));
        countdown_container = findViewById(R.id.countdown_container);
        battle_game_countdown_seconds = ((TextView) findViewById(R.id.battle_game_countdown_seconds));
        train_me_table_view = (ImageView) findViewById(R.id.train_me_table_view);
        gameSessionService = new GameSessionService();
        // Starts the session with no streak and zero totals for both GTO score and EV loss,
        // matching the null latestScore that updateScore starts from.
        gameSessionService.resetStreak();
        gameSessionService.setStartingEvLossTotal(BigDecimal.ZERO);
        gameSessionService.setStartingGtoScoreTotal(new BigDecimal(STARTING_GTO_SCORE));
        training_game_profile_marks_container = (ViewGroup) findViewById(R.id.training_game_profile_marks_container);
        profile_opponent_container = findViewById(R.id.profile_opponent_container);
        profile_player_container = findViewById(R.id.profile_player_container);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float density = this.getResources().getDisplayMetrics().density;
        int screenHeightPixels = metrics.heightPixels;
        int screenWidthPixels = metrics.widthPixels;
        PokerBattlePlusLogger.d("Screen width/height is : [" + screenWidthPixels +
                "/" + screenHeightPixels + "] pixels");

        widthPixels = screenWidthPixels;
        // The int cast truncates: 1081 px wide gives 810.75, stored as 810.
        heightOfTableBitmap = (int) (widthPixels * 0.75);
        gameTableRenderer = new GtoTrainingGameTableRenderer(this, widthPixels, heightOfTableBitmap);

        // Logs the size in density-independent pixels: 1080 px at density 3 is logged as 360 dp.
        PokerBattlePlusLogger.d("Screen width/height is : [" + (int) (screenWidthPixels / density) +
                "/" + (int) (screenHeightPixels / density) + "]dp");

        // renderPlayers dereferences battleMatch, so the match must already be set when onCreate
        // reaches this point.
        renderPlayers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Volatile so that a value written here on the UI thread is seen by other threads.
        // renderPuzzle checks it before it starts a game timer.
        running = true;

        // A positive delay starts the countdown thread. onCountdownFinished later starts polling
        // and shows the first game, the same two steps the other branch takes at once.
        if(battleMatch.getMillisecondsBeforeBattleStarts() > 0) {
            countdownToBattleStartingThread = new CountdownToBattleStartingThread(this, battleMatch);
            countdownToBattleStartingThread.start();
        } else {
            // onPause killed the polling thread, so it is started again on every resume once the
            // battle has begun.
            startGameResultsPollingThread();
            // After a pause and resume, the game already in progress is not replaced. Its timer
            // thread was stopped in onPause, so it starts again while the game awaits an answer.
            if(currentBattleGame == null) {
                nextGame();
            } else if (awaitingAnswer) {
                startGameTimerThread();
            }
        }
    }

    /**
     * Can be called from any thread, because all of its work is posted with runOnUiThread. It
     * plays a tick, fades the background from the warning colour to the primary colour over 400
     * ms, and briefly shows the seconds left.
     */
    public void blinkWarningBackground(final int secondsLeft) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                soundPoolPlayer.playStopwatchTick();

                ArgbEvaluator argbEvaluator = new ArgbEvaluator();
                ValueAnimator animator = new ValueAnimator();
                // The ArgbEvaluator set below makes the two ints interpolate as ARGB colours.
                // Without it they would blend as plain numbers and pass through unrelated colours.
                animator.setIntValues(getResources().getColor(R.color.train_me_blink_warning), getResources().getColor(R.color.background_primary));
                animator.setEvaluator(argbEvaluator);
                animator.setDuration(400);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int color = (Integer) animation.getAnimatedValue();
                        warning_background.setBackgroundColor(color);
                    }
                });
                animator.start();

                Animation fadeOutAnimation = AnimationUtils.loadAnimation(BattleGameActivity.this, R.anim.battle_game_warning_container_fade_out);
                fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        game_timer_warning_container.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                training_game_timer_warning.setText(String.valueOf(secondsLeft));
                training_game_timer_warning.startAnimation(fadeOutAnimation);

                // The container becomes visible here, and the fade-out listener hides it once the
                // number has faded, so each call shows the number only for the length of that
                // animation.
                game_timer_warning_container.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // running is cleared first, so a table render that finishes during the pause does not
        // start a new timer in renderPuzzle.
        running = false;
        // All three worker threads are stopped; onResume creates new ones as the battle state
        // needs.
        stopCountdownThreadSafely();
        stopTimerThreadSafely();
        stopPollGameResultsThreadSafely();
    }

    /**
     * Synchronized on the activity because it is reached both from onPause and from
     * onFetchedBattleMatchGameResults. The null check makes a second call do nothing.
     */
    private synchronized void stopPollGameResultsThreadSafely() {
        if (pollGameResultsThread != null) {
            pollGameResultsThread.killSafely();
            pollGameResultsThread = null;
        }
    }

    /**
     * Called from onPause, actionChosen and onBattleGameTimerExpired. The null check makes
     * repeated calls harmless.
     */
    private void stopTimerThreadSafely() {
        if (battleGameTimerThread != null) {
            battleGameTimerThread.killSafely();
            battleGameTimerThread = null;
        }
    }

    private void stopCountdownThreadSafely() {
        if (countdownToBattleStartingThread != null) {
            countdownToBattleStartingThread.killSafely();
            countdownToBattleStartingThread = null;
        }
    }

    /**
     * Takes the match that startBattle handed over and clears the static field so a later launch
     * cannot reuse it. Returns false only when no match was handed over and none is already held.
     */
    @Override
    protected boolean performFirstInit() {
        if (loadedBattleMatch != null) {
            battleMatch = loadedBattleMatch;
            // The LinkedList constructor copies the elements, so removing queued games leaves
            // battleMatch.getBattleGames() whole. The checkbox code relies on that list keeping
            // every game at its index.
            unplayedGames = new LinkedList<>(battleMatch.getBattleGames());
            loadedBattleMatch = null;
        }

        return battleMatch != null;
    }

    /**
     * Called from onResume, onCountdownFinished and the end of the feedback overlay. It either
     * finishes the battle or takes the next game from the head of the queue.
     */
    private void nextGame() {
        if (unplayedGames.isEmpty()) {
            // Clearing the current game before leaving means onResume, if it runs again, tries
            // nextGame rather than restarting a timer for a finished game.
            currentBattleGame = null;
            onBattleFinished();
            return;
        }

        currentBattleGame = unplayedGames.removeFirst();
        // runOnUiThread runs the block at once on the UI thread and posts it from any other
        // thread, so the views are touched only on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                renderGame(currentBattleGame.getGame());
                // Hides the pre-battle countdown once a game is being shown.
                countdown_container.setVisibility(View.GONE);
            }
        });
    }

    private void renderPlayers() {
        // A fresh map each time, filled by renderPlayer with one list of checkboxes per player id.
        playerIdsToCheckboxViews = new HashMap<Long, List<PlayerResultsCheckboxView>>();

        fetchPlayerAvatar(battleMatch);
        fetchOpponentAvatar(battleMatch);

        BattlePlayer player = battleMatch.getPlayer();
        BattlePlayer opponent = battleMatch.getOpponent();
        // The local player is labelled with getYouDisplay and the opponent with their username.
        renderPlayer(profile_player_container, player, player.getYouDisplay());
        renderPlayer(profile_opponent_container, opponent, opponent.getUsername());
    }

    /**
     * Fetches the avatar bytes in the background. A null result leaves the layout's default image
     * in place.
     */
    private void fetchPlayerAvatar(final BattleMatch battleMatch) {
        doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<byte[]>() {
            @Override
            public byte[] doWorkInBackground() throws FeatureLockedException {
                return playerAvatarService.fetchAvatarForUser(battleMatch.getPlayer());
            }
        }, new ProgressBarEnabledUiWork<byte[]>() {
            @Override
            public void doWorkInForeground(byte[] result) {
                if(result != null) {
                    Bitmap bitmap = bitmapUtil.createBorderedAvatarBitmap(result);
                    ImageView avatar_image = (ImageView) profile_player_container.findViewById(R.id.avatar_image);
                    avatar_image.setImageBitmap(bitmap);

                }
            }
        });
    }

    private void fetchOpponentAvatar(final BattleMatch battleMatch) {
        doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<byte[]>() {
            @Override
            public byte[] doWorkInBackground() throws FeatureLockedException {
                return playerAvatarService.fetchAvatarForUser(battleMatch.getOpponent());
            }
        }, new ProgressBarEnabledUiWork<byte[]>() {
            @Override
            public void doWorkInForeground(byte[] result) {
                if(result != null) {
                    Bitmap bitmap = bitmapUtil.createBorderedAvatarBitmap(result);
                    ImageView avatar_image = (ImageView) profile_opponent_container.findViewById(R.id.avatar_image);
                    avatar_image.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Adds one unfilled checkbox per game in the order of battleMatch.getBattleGames(), so
     * checkbox i stands for game i. renderNextPlayerCheckboxResult and
     * onFetchedBattleMatchGameResults both index by that position. If both players had the same
     * id, the second list would replace the first in the map.
     */
    private void renderPlayer(View profile, final BattlePlayer battlePlayer,
                              String username) {
        List<PlayerResultsCheckboxView> checkboxViews = new ArrayList<PlayerResultsCheckboxView>();
        playerIdsToCheckboxViews.put(battlePlayer.getId(), checkboxViews);

        ((TextView) profile.findViewById(R.id.training_game_profile_username)).setText(username);
        ((TextView) profile.findViewById(R.id.training_game_profile_elo)).setText(String.valueOf(battlePlayer.getElo()));

        ViewGroup marksContainer = (ViewGroup) profile.findViewById(R.id.training_game_profile_marks_container);
        // Removes any marks already in the container before adding new ones.
        marksContainer.removeAllViews();
        for (BattleGame battleGame : battleMatch.getBattleGames()) {
            View checkboxContainer = getLayoutInflater().inflate(R.layout.training_battle_game_profile_results_checkbox, null);
            PlayerResultsCheckboxView playerResultsCheckboxView = (PlayerResultsCheckboxView) checkboxContainer.findViewById(R.id.player_results_checkbox_view);
            playerResultsCheckboxView.drawUnfilledCheckbox();
            marksContainer.addView(checkboxContainer);

            checkboxViews.add(playerResultsCheckboxView);
        }
    }

    /**
     * Drawing the table bitmaps can be slow, so it runs on a new thread. Only the puzzle and the
     * buttons are then posted back to the UI thread.
     */
    private void renderGame(final GtoRangeGame game) {
        PokerBattlePlusLogger.i("Rendering game for [" + game.getHrcMetadata().getKey() + "/" + game.getHero().getNode() + "]");

        new Thread() {
            public void run() {
                final GtoTableBitmaps gameTableBitmaps = gameTableRenderer.render(game);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        renderPuzzle(gameTableBitmaps);
                        showAvailableActions(game);
                    }
                });
            }
        }.start();
    }

    /**
     * Shows at most four actions, ordered by each type's button sort order. They are kept in
     * currentGameActions so that a timeout is scored against the same buttons the player saw.
     */
    private void showAvailableActions(GtoRangeGame game) {
        final List<GtoRangeGameHeroAction> actions = getMaxCappedActions(game);

        //Order actions
        Collections.sort(actions, new Comparator<GtoRangeGameHeroAction>() {
            @Override
            public int compare(GtoRangeGameHeroAction lhs, GtoRangeGameHeroAction rhs) {
                int sort1 = lhs.getType().getActionButtonsSortOrder();
                int sort2 = rhs.getType().getActionButtonsSortOrder();
                return Integer.compare(sort1, sort2);
            }
        });
        currentGameActions = actions;

        ViewGroup bottomTrainerContainer = (ViewGroup) findViewById(R.id.bottom_trainer_container);
        bottomTrainerContainer.removeAllViews();
        for (final GtoRangeGameHeroAction action : actions) {
            View actionButton = getLayoutInflater().inflate(R.layout.training_available_action_button, null);

            if (action.getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.CORRECT) {
                PokerBattlePlusLogger.i("Best decision is [" + action.getType() + "/" + action.getAmount() + "]");
            }

            // In god mode each button is coloured by its assessment, which reveals the correct
            // answer.
            if(settingsRegistry.isGodModeEnabled()) {
                int colorResourceId = action.getAssessmentType().getColorResourceId();
                actionButton.setBackgroundColor(getResources().getColor(colorResourceId));
            }

            // The result badge stays hidden until renderChosenActionSummary makes it opaque.
            actionButton.findViewById(R.id.training_available_action_button_result_badge_container).setAlpha(0f);
            ((TextView) actionButton.findViewById(R.id.training_available_action_button_action_label)).setText(action.getType().getLabel());
            TextView amountTextView = (TextView) actionButton.findViewById(R.id.training_available_action_button_amount);

            if (action.getType().isShowAmount()) {
                BigBlindValue bigBlindValue = new BigBlindValue(action.getAmount());
                amountTextView.setText(bigBlindValue.toString());
            } else {
                amountTextView.setText("");
            }

            View button = actionButton.findViewById(R.id.training_available_action_button_button);
            button.setBackgroundTintList(getResources().getColorStateList(action.getType().getHighlightColorResourceId()));

            // Dims the button while it is pressed or dragged and restores it when released or
            // cancelled. Returning false lets the click listener still fire.
            button.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            view.setAlpha(0.2f);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            view.setAlpha(1f);
                            break;
                        default:
                            view.setAlpha(1f);
                    }
                    return false;
                }
            });

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionChosen(actions, action);
                }
            });

            bottomTrainerContainer.addView(actionButton);
        }
    }

    /**
     * The answer time is taken here on the calling thread, before the network call, so it measures
     * the time until the answer or timeout only. For example, a game shown at 10000 ms and
     * answered at 13500 ms reports 3500.
     */
    private void sendScoreToServer(final GtoScore score, final BattlePlayerAnswerType battlePlayerAnswerType,
                                   final OptimisedActionType actionChoiceType, final BigDecimal actionChoiceAmount) {
        final long durationInMillisToAnswer = System.currentTimeMillis() - battleGameStartTimeInMillis;
        doBackgroundLoad(new ProgressBarEnabledBackgroundWork<BattleMatch>() {
            @Override
            public BattleMatch doWorkInBackground() throws FeatureLockedException {
                BattleMatch updatedBattleMatch = new UpdateBattleGameService(BattleGameActivity.this).
                        update(currentBattleGame, score, battlePlayerAnswerType, durationInMillisToAnswer, actionChoiceType, actionChoiceAmount);

                //Carry over the existing state to the updated match
                if (updatedBattleMatch != null) {
                    // The match returned by the server takes state over from the held match before
                    // it replaces it.
                    updatedBattleMatch.carryOverStateFrom(battleMatch);
                    return updatedBattleMatch;
                }
                return null;
            }
        }, new ProgressBarEnabledUiWork<BattleMatch>() {
            @Override
            public void doWorkInForeground(BattleMatch updatedBattleMatch) {

                // A null match means the update failed. The listener does nothing, so battleMatch
                // keeps its earlier value and the battle goes on.
                if (updatedBattleMatch == null) {
                    noInternetConnection(new PokerBattlePlusGeneralListener() {
                        @Override
                        public void onEvent() {
                            //do nothing
                        }
                    });
                } else {
                    battleMatch = updatedBattleMatch;
                }
            }
        });
    }

    /**
     * Maps CORRECT to "CORRECT", OK to "MEH" and any other assessment to "WRONG", then runs the
     * overlay animation.
     */
    private void renderFeedbackOverlay(final GtoRangeGameHeroAction chosenAction) {
        TextView battleGameFeedbackOverlayValue = (TextView) findViewById(R.id.training_game_feedback_overlay_value);
        if(chosenAction.getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.CORRECT) {
            battleGameFeedbackOverlayValue.setText("CORRECT");
        } else if(chosenAction.getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.OK) {
            battleGameFeedbackOverlayValue.setText("MEH");
        } else {
            battleGameFeedbackOverlayValue.setText("WRONG");
        }

        animateBattleGameFeedbackOverlay(chosenAction.getAssessmentType());

    }

    /**
     * Shows an overlay coloured by the assessment. 750 ms later its fade-out starts, and 900 ms
     * after that it is hidden and nextGame runs, so the next game arrives about 1650 ms after the
     * answer. The waits happen on a new thread so the UI thread is never blocked.
     */
    private void animateBattleGameFeedbackOverlay(final GtoRangeGameActionChoiceAssessmentType assessmentType) {

        final View battle_game_feedback_overlay = findViewById(R.id.battle_game_feedback_overlay);
        battle_game_feedback_overlay.setVisibility(View.VISIBLE);

        if(assessmentType == GtoRangeGameActionChoiceAssessmentType.CORRECT) {
            battle_game_feedback_overlay.setBackgroundResource(R.color.train_me_feedback_correct);
        } else if(assessmentType == GtoRangeGameActionChoiceAssessmentType.OK) {
            battle_game_feedback_overlay.setBackgroundResource(R.color.train_me_feedback_ok);
        } else {
            battle_game_feedback_overlay.setBackgroundResource(R.color.train_me_feedback_wrong);
        }

        new Thread() {
            public void run() {
                ThreadUtil.sleepFor(750);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Animation fadeOutAnimation = AnimationUtils.loadAnimation(BattleGameActivity.this, R.anim.battle_game_feedback_overlay_fadeout);
                        battle_game_feedback_overlay.startAnimation(fadeOutAnimation);
                    }
                });
                // Waits 900 ms after the fade-out starts before hiding the overlay and moving on
                // to the next game.
                ThreadUtil.sleepFor(750 + 150);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        battle_game_feedback_overlay.setVisibility(View.GONE);
                        nextGame();
                    }
                });
            }
        }.start();
    }

    /**
     * Replaces the answer buttons with a summary that adds a result badge, the action's frequency
     * and its EV. Every button gets the faded background and carries no click listener, so no
     * further answer can be given.
     */
    private void renderChosenActionSummary(List<GtoRangeGameHeroAction> actions, GtoRangeGameHeroAction chosenActionDecision, boolean timeoutHappened) {
        Map<OptimisedActionType, Integer> actionTypeToBackgroundDrawableResourceId = new HashMap<>();
        actionTypeToBackgroundDrawableResourceId.put(OptimisedActionType.C, R.drawable.training_available_action_button_button_bg_check);
        actionTypeToBackgroundDrawableResourceId.put(OptimisedActionType.X, R.drawable.training_available_action_button_button_bg_check);
        actionTypeToBackgroundDrawableResourceId.put(OptimisedActionType.F, R.drawable.training_available_action_button_button_bg_fold);
        actionTypeToBackgroundDrawableResourceId.put(OptimisedActionType.B, R.drawable.training_available_action_button_button_bg_raise);
        actionTypeToBackgroundDrawableResourceId.put(OptimisedActionType.R, R.drawable.training_available_action_button_button_bg_raise);
        actionTypeToBackgroundDrawableResourceId.put(OptimisedActionType.A, R.drawable.training_available_action_button_button_bg_allin);

        ViewGroup bottomTrainerContainer = (ViewGroup) findViewById(R.id.bottom_trainer_container);
        bottomTrainerContainer.removeAllViews();
        for (GtoRangeGameHeroAction action : actions) {
            View actionButton = getLayoutInflater().inflate(R.layout.training_available_action_button, null);

            // Makes the badge visible, which showAvailableActions had hidden.
            actionButton.findViewById(R.id.training_available_action_button_result_badge_container).setAlpha(1f);
            ((TextView) actionButton.findViewById(R.id.training_available_action_button_action_label)).setText(action.getType().getLabel());
            TextView amountTextView = (TextView) actionButton.findViewById(R.id.training_available_action_button_amount);

            if (action.getType().isShowAmount()) {
                BigBlindValue bigBlindValue = new BigBlindValue(action.getAmount());
                amountTextView.setText(bigBlindValue.toString());
            } else {
                amountTextView.setText("");
            }

            View button = actionButton.findViewById(R.id.training_available_action_button_button);
            button.setBackgroundResource(R.drawable.training_available_action_button_button_bg_faded);

            ImageView resultBadge = (ImageView) actionButton.findViewById(R.id.training_available_action_button_result_badge);
            if(action.getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.CORRECT) {
                button.setAlpha(1f);
            }

            // Only a chosen answer is highlighted, green-style if CORRECT and incorrect-style
            // otherwise. After a timeout nothing counts as chosen, so every row is faded to half
            // alpha.
            if (action.equals(chosenActionDecision) && !timeoutHappened) {
                if (action.getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.CORRECT) {
                    button.setBackgroundResource(R.drawable.training_available_action_button_button_bg_chosen_correct);
                } else {
                    button.setBackgroundResource(R.drawable.training_available_action_button_button_bg_chosen_incorrect);
                }
                actionButton.setAlpha(1f);
            } else {
                button.setBackgroundResource(R.drawable.training_available_action_button_button_bg_faded);
                actionButton.setAlpha(0.5f);
            }


            // CORRECT, OK and MISTAKE each get their own icon and tint; any other assessment
            // leaves the badge empty.
            if (action.getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.CORRECT) {
                resultBadge.setImageResource(R.drawable.ic_result_correct);
                resultBadge.setImageTintList(getResources().getColorStateList(R.color.train_me_feedback_correct));
            } else if (action.getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.OK) {
                resultBadge.setImageResource(R.drawable.ic_result_ok);
                resultBadge.setImageTintList(getResources().getColorStateList(R.color.train_me_feedback_ok));
            } else if (action.getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.MISTAKE) {
                resultBadge.setImageResource(R.drawable.ic_result_mistake);
                resultBadge.setImageTintList(getResources().getColorStateList(R.color.train_me_feedback_wrong));
            }

            TextView frequency = (TextView) actionButton.findViewById(R.id.training_available_action_button_frequency);
            // The frequency is a fraction, so it is scaled before formatting; for example, 0.25
            // becomes 25 and is shown with a "%" sign.
            frequency.setText(PokerRangeFormatter.formatForFrequency(action.getFrequency().multiply(new BigDecimal(100))) + "%");

            TextView ev = (TextView) actionButton.findViewById(R.id.training_available_action_button_ev);
            ev.setText(PokerRangeFormatter.formatForEv(action.getEv()) + " EV");

            bottomTrainerContainer.addView(actionButton);
        }
    }

    //Updates the streak and builds the score for the chosen action, including any streak bonus
    private GtoScore updateScore(List<GtoRangeGameHeroAction> actions, GtoRangeGameHeroAction chosenActionDecision,
                                 boolean timeoutHappened) {
        // Only a CORRECT assessment extends the streak, and any other resets it to zero. So a
        // streak bonus can only ever be added to a correct answer.
        if (chosenActionDecision.getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.CORRECT) {
            gameSessionService.incrementStreak();
        } else {
            gameSessionService.resetStreak();
        }

        BigDecimal gtoScoreChange = chosenActionDecision.getGtoscore();
        int streak = gameSessionService.getStreak();
        // A streak of 5 gives index 2 and a bonus of 0.24. A streak of 2 or less gives a negative
        // index and no bonus.
        int extraStreakBonusValueIndex = streak - 3;

        //When we have 3 or more correct games in a row, a bonus value is given on top of the standard score!
        float extraStreakBonusValue = 0f;
        if (extraStreakBonusValueIndex >= 0) {
            if (extraStreakBonusValueIndex >= EXTRA_STREAK_BONUS_SCORES.size()) {
                //We have reached a streak beyond the table. Give the top possible score!
                extraStreakBonusValue = EXTRA_STREAK_BONUS_SCORES.get(EXTRA_STREAK_BONUS_SCORES.size() - 1);
            } else {
                extraStreakBonusValue = EXTRA_STREAK_BONUS_SCORES.get(extraStreakBonusValueIndex);
            }
            PokerBattlePlusLogger.i("Streak [" + streak + "] gives extraStreak bonus value of [" + extraStreakBonusValue +
                    "]. Added to base score of [" + gtoScoreChange + "]");

            // new BigDecimal(float) holds the float's exact binary value, which for 0.24f is
            // slightly off 0.24. Rounding to two places HALF_UP gives 0.24, so a base of 1.00
            // becomes 1.24.
            gtoScoreChange = gtoScoreChange.add(
                    new BigDecimal(extraStreakBonusValue).setScale(2, RoundingMode.HALF_UP));
        }

        // The best streak is raised whenever the current streak passes it.
        if (streak > gameSessionService.getBestStreak()) {
            gameSessionService.setBestStreak(streak);
        }

        // The bonus is recorded even when it is 0.
        gameSessionService.addExtraGtoChangeBonusValue(extraStreakBonusValue);

        final GtoScore gtoScore = new GtoScore();
        gtoScore.setCreatedOn(new Date());
        gtoScore.setSpotKey(currentBattleGame.getGame().getMetadata().getKey());
        gtoScore.setNode(currentBattleGame.getGame().getHero().getNode());
        gtoScore.setEvLossChange(chosenActionDecision.getEvLoss());
        gtoScore.setGtoScoreChange(gtoScoreChange);

        BigDecimal gtoScoreTotal;
        BigDecimal evLossTotal;
        // For the first score the totals start at STARTING_GTO_SCORE and zero; each score adds
        // its change to the one before.
        if (latestScore == null) {
            // With no earlier score the totals start from STARTING_GTO_SCORE and this game's EV
            // loss. For example, a first change of 1.24 gives a total of 1.24, and a next change
            // of 0.50 gives 1.74.
            gtoScoreTotal = new BigDecimal(STARTING_GTO_SCORE).add(gtoScoreChange);
            evLossTotal = chosenActionDecision.getEvLoss();
        } else {
            gtoScoreTotal = latestScore.getGtoScoreTotal().add(gtoScoreChange);
            evLossTotal = latestScore.getEvLossTotal().add(chosenActionDecision.getEvLoss());
        }
        gtoScore.setEvLossTotal(evLossTotal);
        gtoScore.setGtoScoreTotal(gtoScoreTotal);
        gtoScore.setResultType(chosenActionDecision.getAssessmentType());


        // Finds the range of scores possible for the shown actions, starting from GtoScore's
        // initial values. The maximum includes this game's bonus but the minimum does not. For
        // example, scores of 1.0, 0.3 and -0.5 with a 0.24 bonus give a maximum of 1.24 and a
        // minimum of -0.5.
        for (GtoRangeGameHeroAction action : actions) {
            //Calculate how many points possible for this spot
            BigDecimal gtoScoreWithExtraBonusIfAny = action.getGtoscore().add(new BigDecimal(extraStreakBonusValue).setScale(2, RoundingMode.HALF_UP));

            // The comparisons use float values, while the stored values stay BigDecimal.
            if (gtoScoreWithExtraBonusIfAny.floatValue() > gtoScore.getMaximumPossibleGtoScore().floatValue()) {
                gtoScore.setMaximumPossibleGtoScore(gtoScoreWithExtraBonusIfAny);
            }

            if (action.getGtoscore().floatValue() < gtoScore.getMinimumPossibleGtoScore().floatValue()) {
                gtoScore.setMinimumPossibleGtoScore(action.getGtoscore());
            }

            if (action.getEvLoss().floatValue() > gtoScore.getMaximumPossibleEvLoss().floatValue()) {
                gtoScore.setMaximumPossibleEvLoss(action.getEvLoss());
            }
        }

        //How many points above the minimum of each spot did you score
        gtoScore.setScoreAboveMinimumPossibleGtoScore(gtoScore.getGtoScoreChange().subtract(gtoScore.getMinimumPossibleGtoScore()));

        //What is the maximum points possible above the minimum for each spot (used as a guide to normalise over)
        gtoScore.setMaximumGtoScoreRange(gtoScore.getMaximumPossibleGtoScore().subtract(gtoScore.getMinimumPossibleGtoScore()));

        // Stored in the session and kept as latestScore, so the next game's totals build on it.
        gameSessionService.addScore(gtoScore);
        latestScore = gtoScore;

        return gtoScore;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    //Keeps the (at most) 4 most frequent actions, in their original order. Ties are broken randomly.
    private List<GtoRangeGameHeroAction> getMaxCappedActions(GtoRangeGame game) {
        // Works on a copy, so the hero's own action list is not reordered.
        List<GtoRangeGameHeroAction> actions = new ArrayList<>(game.getHero().getActions());
        // Shuffling before a stable sort puts actions of equal frequency in random order. Which of
        // them drops off at the cap is then random.
        Collections.shuffle(actions);
        Collections.sort(actions, new Comparator<GtoRangeGameHeroAction>() {
            @Override
            public int compare(GtoRangeGameHeroAction c1, GtoRangeGameHeroAction c2) {
                return c1.getFrequency().compareTo(c2.getFrequency());
            }
        });
        // The list is sorted by ascending frequency, so removing from the front drops the least
        // frequent actions. For example, with frequencies 0.05, 0.1, 0.1, 0.2, 0.25 and 0.3, this
        // removes 0.05 and one of the 0.1 actions at random.
        while (actions.size() > 4) {
            //We have a max cap of options for answer handling
            actions.remove(0);
        }

        List<GtoRangeGameHeroAction> maxCappedActions = new ArrayList<>();
        // Rebuilds the kept actions in the hero's original order, matching them through contains
        // and therefore equals.
        for (GtoRangeGameHeroAction action : game.getHero().getActions()) {
            if (actions.contains(action)) {
                maxCappedActions.add(action);
            }
        }
        return maxCappedActions;
    }

    /**
     * Shows a newly drawn game and starts its clock. It shows the full game time, records the
     * start time, displays the table, opens the game for answers, starts the timer if the screen
     * is resumed, and refreshes the streak display.
     */
    private void renderPuzzle(GtoTableBitmaps gameTableBitmaps) {
        // With zero elapsed, the timer text shows the whole time allowed per game.
        onUpdateBattleGameTimer(0L);
        battleGameStartTimeInMillis = System.currentTimeMillis();
        gameTableBitmap = gameTableBitmaps;
        showGameTable(this.gameTableBitmap.getDefaultTableImage(), this.gameTableBitmap.getSeatCoOrdinates());

        // Set before the timer starts, so both a tap and an expiry find the game open.
        awaitingAnswer = true;
        // While the screen is paused no timer runs; onResume starts it.
        if (running) {
            startGameTimerThread();
        }
        updateStreak();
    }

    /**
     * Tints the streak icon and number with the colour that gameSessionService gives for the
     * current streak.
     */
    private void updateStreak() {
        int streak = gameSessionService.getStreak();

        ((ImageView) findViewById(R.id.training_gto_streaks)).setImageTintList(getColorStateList(gameSessionService.getStreakTintColorResourceId(streak)));

        TextView streaksTextView = (TextView) findViewById(R.id.training_streaks_text);
        streaksTextView.setText(String.valueOf(streak));
        streaksTextView.setTextColor(getColor(gameSessionService.getStreakTintColorResourceId(streak)));

    }

    private void showGameTable(Bitmap defaultTableBitmap, List<GameSeatCoOrdinate> seatCoordinates) {

        //Add the bitmap to our drawable
        train_me_table_view.setImageBitmap(defaultTableBitmap);
        train_me_table_view.setVisibility(View.VISIBLE);

    }

    /**
     * Does what onResume does when no countdown is needed: starts polling, then shows the first
     * game.
     */
    public void onCountdownFinished() {
        startGameResultsPollingThread();
        nextGame();
    }

    /**
     * Creates a new timer for the current game with the match's time per game. On each path here
     * the previous timer has already been stopped: by onPause before onResume, or by actionChosen
     * or onBattleGameTimerExpired before the next renderPuzzle.
     */
    private void startGameTimerThread() {
        battleGameTimerThread = new BattleGameTimerThread(this, currentBattleGame, battleMatch.getMillisecondsPerGame());
        battleGameTimerThread.start();
    }

    /**
     * Polls the results for this match's id until it is stopped in onPause or once the opponent
     * has finished.
     */
    private void startGameResultsPollingThread() {
        pollGameResultsThread = new PollGameResultsThread(this, battleMatch.getId());
        pollGameResultsThread.start();
    }

    /**
     * Integer division truncates, so 2999 ms shows "2". Anything under 1000 ms shows "GO!" instead
     * of 0.
     */
    void renderSecondsBeforeBattleStarts(final long millisecondsBeforeBattleStarts) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdown_container.setVisibility(View.VISIBLE);
                int secondsLeft = (int) (millisecondsBeforeBattleStarts / 1000);
                String stringToDisplay = Integer.toString(secondsLeft);
                if(secondsLeft == 0) {
                    stringToDisplay = "GO!";
                }
                battle_game_countdown_seconds.setText(stringToDisplay);
            }
        });
    }

    /**
     * Shows the time remaining, the time allowed per game minus the time already spent. For
     * example, 20000 - 7500 leaves 12500 ms to format. The text is built on the calling thread and
     * set on the UI thread.
     */
    public void onUpdateBattleGameTimer(long millisecondsUserHasBeenOnThisGame) {
        final String formatSecondsTimer = PokerRangeFormatter.formatSecondsTimer(
                battleMatch.getMillisecondsPerGame() - millisecondsUserHasBeenOnThisGame);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                battle_game_timer.setText(formatSecondsTimer);
            }
        });
    }

    /**
     * Stops the timer at once on the calling thread and does the scoring on the UI thread. The
     * game is scored with its timeout action and timeoutHappened true, and is reported to the
     * server as TIMEOUT.
     */
    public void onBattleGameTimerExpired() {
        PokerBattlePlusLogger.i("#onBattleGameTimerExpired");
        stopTimerThreadSafely();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An answer tapped before this ran has already scored the game.
                if (!awaitingAnswer) {
                    return;
                }
                // Closing the game here makes any tap that arrives later return early in
                // actionChosen.
                awaitingAnswer = false;
                battle_game_timer.setText(PokerRangeFormatter.formatSecondsTimer(0L));
                // The actions shown as buttons, as an answer would be scored.
                List<GtoRangeGameHeroAction> actions = currentGameActions;
                GtoRangeGameHeroAction timeoutAction = currentBattleGame.getChosenActionForGameTimeout();
                GtoScore score = updateScore(actions, timeoutAction, true);
                updateStreak();

                sendScoreToServer(score, BattlePlayerAnswerType.TIMEOUT, timeoutAction.getType(), timeoutAction.getAmount());

                TextView gameFeedbackOverlayValue = (TextView) findViewById(R.id.training_game_feedback_overlay_value);
                gameFeedbackOverlayValue.setText("TIMEOUT");
                // Overrides the overlay text with "TIMEOUT" and uses the MISTAKE colour. The
                // overlay's end still calls nextGame, as it does after an answer.
                animateBattleGameFeedbackOverlay(GtoRangeGameActionChoiceAssessmentType.MISTAKE);

                // Passing true means no action is highlighted as chosen in the summary.
                renderChosenActionSummary(actions, timeoutAction, true);
                renderNextPlayerCheckboxResult(timeoutAction, BattlePlayerAnswerType.TIMEOUT);
            }
        });
    }

    /**
     * Reached from a button click on the UI thread with the list of buttons shown for that game.
     * It closes the game, stops its timer, scores it, sends the score and starts the feedback that
     * leads to the next game.
     */
    private void actionChosen(List<GtoRangeGameHeroAction> actions, GtoRangeGameHeroAction chosenActionDecision) {
        // A game is scored once: a tap after its timeout, or a second tap, is ignored.
        if (!awaitingAnswer) {
            return;
        }
        awaitingAnswer = false;
        // The timer is stopped before scoring; an expiry already posted is then rejected by the
        // awaitingAnswer check in onBattleGameTimerExpired.
        stopTimerThreadSafely();
        GtoScore score = updateScore(actions, chosenActionDecision, false);
        updateStreak();

        sendScoreToServer(score, BattlePlayerAnswerType.ANSWER_SUBMITTED, chosenActionDecision.getType(),
                chosenActionDecision.getAmount());
        renderNextPlayerCheckboxResult(chosenActionDecision, BattlePlayerAnswerType.ANSWER_SUBMITTED);
        renderFeedbackOverlay(chosenActionDecision);
        renderChosenActionSummary(actions, chosenActionDecision, false);
    }

    /**
     * Finds the current game's position in battleMatch.getBattleGames() by id and draws the local
     * player's checkbox at that same position. If no id matches, nothing is drawn.
     */
    private void renderNextPlayerCheckboxResult(GtoRangeGameHeroAction chosenActionDecision,
                                                BattlePlayerAnswerType battlePlayerAnswerType) {
        //Get the gameResultCheckboxes for this player
        List<PlayerResultsCheckboxView> gameResultCheckboxes = playerIdsToCheckboxViews.get(
                battleMatch.getPlayer().getId());

        List<BattleGame> battleGames = battleMatch.getBattleGames();
        for (int i = 0; i < battleGames.size(); i++) {
            BattleGame battleGame = battleGames.get(i);
            if (battleGame.getId().equals(currentBattleGame.getId())) {

                PlayerResultsCheckboxView checkboxView = gameResultCheckboxes.get(i);
                if (battlePlayerAnswerType == BattlePlayerAnswerType.TIMEOUT) {
                    //render as: Time out
                    checkboxView.drawTimeoutCheckbox();
                } else {
                    if (chosenActionDecision.getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.CORRECT) {
                        checkboxView.drawCorrectCheckbox();
                    } else if (chosenActionDecision.getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.OK) {
                        checkboxView.drawOkCheckbox();
                    } else {
                        checkboxView.drawWrongCheckbox();
                    }
                }

                break;
            }
        }
    }

    /**
     * Opens the summary for this match's id and closes the battle screen.
     */
    private void onBattleFinished() {
        PokerBattlePlusLogger.i("#onBattleFinished");
        BattleFinishedActivity.openSummary(this, battleMatch.getId());
        finish();
    }

    /**
     * Redraws both players' checkboxes from the server results. Result game i is taken to be
     * checkbox i, and a null result leaves its checkbox unchanged. The check for a finished
     * opponent runs on the calling thread without waiting for the UI work.
     */
    public void onFetchedBattleMatchGameResults(final BattleMatchGameResults battleMatchGameResults) {
        PokerBattlePlusLogger.i("#onFetchedBattleMatchGameResults: [" + battleMatchGameResults.getId() + "]");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //Handle rendering of user checkboxes and scores in game

                //Render checkboxes
                List<BattleMatchGameResultsGame> resultGames = battleMatchGameResults.getGames();

                for (int i = 0; i < resultGames.size(); i++) {
                    BattleMatchGameResultsGame game = resultGames.get(i);

                    if (game.getPlayerResult() != null) {
                        //Render checkbox for player!
                        PlayerResultsCheckboxView gameResultsCheckbox = playerIdsToCheckboxViews.get(
                                battleMatch.getPlayer().getId()).get(i);

                        if (game.getPlayerResult().getAnswerType() == BattlePlayerAnswerType.TIMEOUT) {
                            //render as: Time out
                            gameResultsCheckbox.drawTimeoutCheckbox();
                        } else {
                            if (game.getPlayerResult().getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.CORRECT) {
                                gameResultsCheckbox.drawCorrectCheckbox();
                            } else if (game.getPlayerResult().getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.OK) {
                                gameResultsCheckbox.drawOkCheckbox();
                            } else {
                                gameResultsCheckbox.drawWrongCheckbox();
                            }
                        }
                    }

                    if (game.getOpponentResult() != null) {
                        //Render checkbox for opponent
                        PlayerResultsCheckboxView gameResultsCheckbox = playerIdsToCheckboxViews.get(
                                battleMatch.getOpponent().getId()).get(i);

                        if (game.getOpponentResult().getAnswerType() == BattlePlayerAnswerType.TIMEOUT) {
                            //render as: Time out
                            gameResultsCheckbox.drawTimeoutCheckbox();
                        } else {
                            if (game.getOpponentResult().getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.CORRECT) {
                                gameResultsCheckbox.drawCorrectCheckbox();
                            } else if (game.getOpponentResult().getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.OK) {
                                gameResultsCheckbox.drawOkCheckbox();

                            } else {
                                gameResultsCheckbox.drawWrongCheckbox();
                            }
                        }
                    }
                }

                // Shows each player's EV loss from the result statistics in their own profile
                // panel.
                TextView player_elo_loss = (TextView) findViewById(R.id.profile_player_container).findViewById(R.id.training_game_profile_elo_loss);
                player_elo_loss.setText(PokerRangeFormatter.formatForEvLoss(battleMatchGameResults.getStatistics().getPlayerEvLoss()));

                TextView opponent_elo_loss = (TextView) findViewById(R.id.profile_opponent_container).findViewById(R.id.training_game_profile_elo_loss);
                opponent_elo_loss.setText(PokerRangeFormatter.formatForEvLoss(battleMatchGameResults.getStatistics().getOpponentEvLoss()));

            }
        });

        // Once the opponent has finished, no further results for them can arrive, so polling
        // stops; the local player's marks are drawn locally as each game is answered.
        if (battleMatchGameResults.isOpponentFinished()) {
            PokerBattlePlusLogger.i("Opponent has finished. No need to poll for their updates anymore.");
            stopPollGameResultsThreadSafely();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.battle_game;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.battle_game_default_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
