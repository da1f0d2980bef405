/*
 * Shows a replay of a finished battle match whose id comes in through the launching intent. On
 * each resume it fetches the match and both avatars in the background. It then builds one row of
 * result checkboxes per player, fills each with that game's outcome, and shows one game at a time
 * as a table bitmap plus a row of action buttons marking what each player chose. The previous and
 * next buttons move currentBattleGame through the match's game list, and renderCurrentGame finds
 * its index by id, updates the buttons and highlight boxes, then draws the game on a worker
 * thread. The checkbox maps built by renderPlayers are shared state that later steps read, and a
 * separate button hands the current game as JSON to a companion app.
 */
package com.calnenia.pokerbattleplus.ui.battle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.calnenia.pokerbattleplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerbattleplus.R;
import com.calnenia.pokerbattleplus.battle.BattleGame;
import com.calnenia.pokerbattleplus.battle.BattleMatch;
import com.calnenia.pokerbattleplus.battle.BattlePlayer;
import com.calnenia.pokerbattleplus.battle.BattlePlayerAnswerType;
import com.calnenia.pokerbattleplus.battle.FetchBattleService;
import com.calnenia.pokerbattleplus.player.avatar.PlayerAvatarService;
import com.calnenia.pokerbattleplus.sharehand.ViewRangeInGtoRangesPlusService;
import com.calnenia.pokerbattleplus.spots.metadata.OptimisedActionType;
import com.calnenia.pokerbattleplus.trainer.game.BigBlindValue;
import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGame;
import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGameActionChoiceAssessmentType;
import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGameHeroAction;
import com.calnenia.pokerbattleplus.trainer.renderer.BitmapUtil;
import com.calnenia.pokerbattleplus.trainer.renderer.GameSeatCoOrdinate;
import com.calnenia.pokerbattleplus.trainer.renderer.GtoTableBitmaps;
import com.calnenia.pokerbattleplus.trainer.renderer.GtoTrainingGameTableRenderer;
import com.calnenia.pokerbattleplus.ui.util.PokerRangeFormatter;
import com.calnenia.pokerbattleplus.ui.views.PlayerResultsCheckboxView;
import com.calnenia.pokerbattleplus.util.FeatureLockedException;
import com.calnenia.pokerbattleplus.util.JsonHandler;
import com.calnenia.pokerbattleplus.util.OtherAppInfoUtil;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusGeneralListener;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;
import com.calnenia.pokerbattleplus.util.ProgressBarEnabledBackgroundWork;
import com.calnenia.pokerbattleplus.util.ProgressBarEnabledUiWork;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReplayBattleActivity extends AbstractPokerRangesPlusActivity {

    /**
     * Extra key that openReplay writes and performFirstInit reads, so both sides agree on where
     * the match id travels in the intent.
     */
    private static String BUNDLE_KEY_BATTLE_MATCH_ID = "BattleDetailActivity.BUNDLE_KEY_BATTLE_MATCH_ID";

    private ViewRangeInGtoRangesPlusService viewRangeInGtoRangesPlusService;
    private OtherAppInfoUtil otherAppInfoUtil;

    private GtoTrainingGameTableRenderer gameTableRenderer;
    private GtoTableBitmaps gameTableBitmap;

    /**
     * Assigned only in the fetch callback, before any rendering; the content container holding the
     * navigation buttons stays hidden until then.
     */
    private BattleMatch battleMatch;
    /**
     * The game on screen; null means renderCurrentGame falls back to the first game. fetchBattle
     * does not reset it, so after a resume the game with the same id stays selected.
     */
    private BattleGame currentBattleGame;

    private long battleMatchId;

    private ImageView train_me_table_view;
    private AppCompatButton replay_button_open_range;
    private AppCompatButton replay_button_previous_game;
    private AppCompatButton replay_button_next_game;

    private View profile_opponent_container;
    private View profile_player_container;
    private PlayerAvatarService playerAvatarService;
    private FetchBattleService fetchBattleService;
    private BitmapUtil bitmapUtil;

    /**
     * Small circular avatars built during the fetch's background work and placed on the action
     * buttons of the chosen actions; playerAvatarImageBitmap is the player's,
     * opponentAvatarImageBitmap the opponent's.
     */
    private Bitmap playerAvatarImageBitmap;
    private byte[] playerAvatarImageData;
    private Bitmap opponentAvatarImageBitmap;
    private byte[] opponentAvatarImageData;

    /**
     * Per player id, one checkbox view per game, appended in the order of
     * battleMatch.getBattleGames(), so list index i belongs to game i. renderPlayers rebuilds the
     * map on every fetch.
     */
    private Map<Long, List<PlayerResultsCheckboxView>> playerIdsToCheckboxViews;
    /**
     * Highlight boxes indexed the same way as the checkbox lists; renderCurrentGame shows only the
     * one at the current game's index.
     */
    private Map<Long, List<View>> playerIdsToCheckboxHighlightViews;

    private View replay_content_container;

    private int widthPixels;
    /**
     * Derived in onCreate as three quarters of widthPixels, so a 1080 pixel wide screen gives a
     * table 810 pixels high.
     */
    private int heightOfTableBitmap;

    /**
     * Starts the replay screen for one match; performFirstInit then rejects ids that are zero or
     * negative.
     */
    public static void openReplay(Activity activity, long battleMatchId) {
        final Intent intent = new Intent(activity, ReplayBattleActivity.class);
        intent.putExtra(BUNDLE_KEY_BATTLE_MATCH_ID, battleMatchId);
        activity.startActivity(intent);
    }

    @Override
    protected boolean performFirstInit() {
        // Returns true only when extras exist and the id is positive; a missing extra reads as 0
        // from Bundle.getLong and so also yields false.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.battleMatchId = extras.getLong(BUNDLE_KEY_BATTLE_MATCH_ID);
            if (battleMatchId > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.battle_replay;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.battle_replay_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Helpers are created here once and reused across every fetch that onResume triggers.
        otherAppInfoUtil = new OtherAppInfoUtil(this);
        viewRangeInGtoRangesPlusService = new ViewRangeInGtoRangesPlusService(this);
        playerAvatarService = new PlayerAvatarService(this);
        fetchBattleService = new FetchBattleService(this);

        profile_opponent_container = findViewById(R.id.profile_opponent_container);
        profile_player_container = findViewById(R.id.profile_player_container);

        bitmapUtil = new BitmapUtil(this);

        train_me_table_view = (ImageView) findViewById(R.id.train_me_table_view);

        replay_content_container = findViewById(R.id.replay_content_container);
        // Hidden until a fetched match has been fully rendered, so the buttons cannot be pressed
        // before battleMatch is set.
        replay_content_container.setVisibility(View.GONE);

        final Display display = getWindowManager().getDefaultDisplay();
        final DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        final float density = getResources().getDisplayMetrics().density;
        final int heightPixels = outMetrics.heightPixels;
        widthPixels = outMetrics.widthPixels;

        PokerBattlePlusLogger.d("Screen width/height is : [" + widthPixels + "/" + heightPixels + "] pixels");
        // Table height = 3/4 of screen width
        heightOfTableBitmap = (int) (widthPixels * 0.75);
        gameTableRenderer = new GtoTrainingGameTableRenderer(this, widthPixels, heightOfTableBitmap);
        // Converts pixels to dp by dividing by the density, so 1080 pixels at density 3.0 logs as
        // 360 dp.
        PokerBattlePlusLogger.d("Screen width/height is : [" + (int) (widthPixels / density) + "/" + (int) (heightPixels / density) + "]dp");

        // The handlers wired here read battleMatch, which exists only once the first fetch
        // completes and makes the buttons visible.
        initializeReplayNavigationButtons();
    }

    private void initializeReplayNavigationButtons() {
        replay_button_open_range = (AppCompatButton) findViewById(R.id.replay_button_open_range);
        replay_button_open_range.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Re-resolves the game by id from the current match, so after a refetch
                        // currentBattleGame points at the freshly loaded object, not one left from
                        // an earlier fetch.
                        int index = findCurrentGameIndex();
                        currentBattleGame = battleMatch.getBattleGames().get(index);
                        openGameInGtoRangesPlus();
                    }
                }
        );

        replay_button_previous_game = (AppCompatButton) findViewById(R.id.replay_button_previous_game);
        replay_button_previous_game.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clamped at the first game. The button is also disabled there by
                        // renderCurrentGame, so the press simply re-renders the same game.
                        int index = findCurrentGameIndex();
                        if (index > 0) {
                            index = index - 1;
                        }
                        currentBattleGame = battleMatch.getBattleGames().get(index);
                        renderCurrentGame();
                    }
                }
        );

        replay_button_next_game = (AppCompatButton) findViewById(R.id.replay_button_next_game);
        replay_button_next_game.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int index = findCurrentGameIndex();
                        // Clamped at the last game: with five games, a press at index 4 keeps
                        // index 4 and just re-renders it.
                        if (index < battleMatch.getBattleGames().size() - 1) {
                            index = index + 1;
                        }
                        currentBattleGame = battleMatch.getBattleGames().get(index);
                        renderCurrentGame();
                    }
                }
        );
    }

    /**
     * Serializes the current game's GtoRangeGame to JSON and hands it to the companion app through
     * a chooser, or, if that app is not installed, offers to open its store page.
     */
    private void openGameInGtoRangesPlus() {
        PokerBattlePlusLogger.i("Viewing range for game id [" + currentBattleGame.getId() + "]");

        if (otherAppInfoUtil.isGtoRangesPlusInstalled()) {
            String gameJson = JsonHandler.toJson(currentBattleGame.getGame());

            Intent share = new Intent();
            // Custom action string the companion app is expected to handle; the game travels only
            // in the serializedGameJson extra.
            share.setAction("com.calnenia.pokerrangesplus.intent.action.DIRECT_OPEN_GAME");
            share.putExtra("serializedGameJson", gameJson);

            share.setType("text/plain");

            // A chooser with a null title; FLAG_ACTIVITY_NEW_TASK starts the target in its own
            // task.
            Intent shareIntent = Intent.createChooser(share, null);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(shareIntent);
        } else {
            // The dialog has only a positive button, which opens the store page and dismisses the
            // dialog.
            new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                    .setTitle("GTO Ranges+ app required")
                    .setMessage("The ranges for all the spots in Battle+ are bundled in our companion app GTORanges+. You will need to download GTORanges+ to access the range. Would you like to proceed to download GTORanges+ from the Play store?")
                    .setPositiveButton("Yes, take me to GTORanges+", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            otherAppInfoUtil.openGtoRangesOnPlayStore(ReplayBattleActivity.this);
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Linear search comparing ids with equals. If no game matches, it returns 0, so an unknown
     * game is treated like the first one.
     */
    private int findCurrentGameIndex() {
        int index = 0;
        for (int i = 0; i < battleMatch.getBattleGames().size(); ++i) {
            if (battleMatch.getBattleGames().get(i).getId().equals(currentBattleGame.getId())) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    protected void onResume() {
        // Refetches on every resume, so coming back from the companion app or store reloads the
        // whole match and re-renders from scratch.
        super.onResume();
        fetchBattle();
    }

    private void fetchBattle() {
        // Content is hidden again while loading, so stale views are not shown during a refetch.
        replay_content_container.setVisibility(View.GONE);
        doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<BattleMatch>() {
            @Override
            public BattleMatch doWorkInBackground() throws FeatureLockedException {
                // A null result takes the no-connection path in the UI callback below; avatars are
                // fetched only when the match exists.
                BattleMatch fetchedBattle = fetchBattleService.fetch(battleMatchId);
                if (fetchedBattle != null) {
                    // Avatar bytes and bitmaps are written to fields here on the background thread
                    // and read later on the UI thread by renderChosenActionSummary.
                    playerAvatarImageData = playerAvatarService.fetchAvatarForUser(fetchedBattle.getPlayer());
                    opponentAvatarImageData = playerAvatarService.fetchAvatarForUser(fetchedBattle.getOpponent());

                    playerAvatarImageBitmap = bitmapUtil.createBorderedCircleAvatarBitmap(playerAvatarImageData, R.dimen.replay_game_chosen_action_avatar_width, R.dimen.replay_game_chosen_action_avatar_border_width);
                    opponentAvatarImageBitmap = bitmapUtil.createBorderedCircleAvatarBitmap(opponentAvatarImageData, R.dimen.replay_game_chosen_action_avatar_width, R.dimen.replay_game_chosen_action_avatar_border_width);
                }

                return fetchedBattle;
            }
        }, new ProgressBarEnabledUiWork<BattleMatch>() {
            @Override
            public void doWorkInForeground(BattleMatch battleMatch) {
                if (battleMatch == null) {
                    // Retries by calling fetchBattle again from the listener, which hides the
                    // content and repeats the whole load.
                    noInternetConnection(new PokerBattlePlusGeneralListener() {
                        @Override
                        public void onEvent() {
                            fetchBattle();
                        }
                    });
                } else {
                    // The order of these steps matters. renderPlayers creates the checkbox maps
                    // that renderResultCheckboxes and renderCurrentGame read, so calling either of
                    // them first would find the maps unset.
                    ReplayBattleActivity.this.battleMatch = battleMatch;
                    renderPlayers();
                    renderResultCheckboxes();
                    renderCurrentGame();
                    replay_content_container.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Renders whatever currentBattleGame is; the previous and next handlers set it first. When
     * nothing is selected yet, it defaults to the first game, so the match must hold at least one
     * game.
     */
    private void renderCurrentGame() {
        // Default selection on first render; get(0) needs at least one game in the match.
        if (currentBattleGame == null) {
            currentBattleGame = battleMatch.getBattleGames().get(0);
        }
        int currentIndex = findCurrentGameIndex();
        // With a single game, index 0 is also the last index, so both the previous and next
        // buttons end up disabled.
        if (currentIndex == 0) {
            replay_button_previous_game.setEnabled(false);
        } else {
            replay_button_previous_game.setEnabled(true);
        }
        if (currentIndex == battleMatch.getBattleGames().size() - 1) {
            replay_button_next_game.setEnabled(false);
        } else {
            replay_button_next_game.setEnabled(true);
        }

        // For each player, shows only the highlight box at the current index; at index 2 of five
        // games, only the third box in each row is visible.
        Iterator<Map.Entry<Long, List<View>>> iterator = playerIdsToCheckboxHighlightViews.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, List<View>> entry = iterator.next();
            List<View> checkboxViews = entry.getValue();
            for (int i = 0; i < checkboxViews.size(); ++i) {
                View checkboxView = checkboxViews.get(i);
                if (i == currentIndex) {
                    checkboxView.setVisibility(View.VISIBLE);
                } else {
                    checkboxView.setVisibility(View.GONE);
                }
            }
        }

        renderGame();
    }

    /**
     * The table bitmap is rendered on a separate thread because it can be slow. Both the image and
     * the action buttons are then applied on the UI thread. Each call starts its own thread; the
     * threads take turns on the one renderer, and a table is shown only if its game is still the
     * current one.
     */
    private void renderGame() {
        // Captured before the thread starts so the thread renders the game that was current at
        // this call, and the check below can spot a newer selection.
        final GtoRangeGame game = currentBattleGame.getGame();
        PokerBattlePlusLogger.i("Rendering game for [" + game.getHrcMetadata().getKey() + "/" + game.getHero().getNode() + "]");
        Thread thread = new Thread() {
            public void run() {
                final GtoTableBitmaps gameTableBitmaps;
                // Locks the one shared renderer so threads from rapid previous and next presses
                // render one at a time.
                synchronized (gameTableRenderer) {
                    gameTableBitmaps = gameTableRenderer.render(game);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reference comparison with the game now selected; a bitmap finished for a
                        // game the user has already left is dropped instead of replacing the newer
                        // one.
                        if (game != currentBattleGame.getGame()) {
                            return;
                        }
                        renderPuzzle(gameTableBitmaps);
                        showAvailableActions();
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * Caps the hero's actions to four, then re-sorts them by each type's button sort order so the
     * buttons always appear in a fixed action order regardless of frequency.
     */
    private void showAvailableActions() {
        final List<GtoRangeGameHeroAction> maxCappedActions;
        maxCappedActions = getMaxCappedActions(currentBattleGame.getGame());

        Collections.sort(maxCappedActions, new Comparator<GtoRangeGameHeroAction>() {
            @Override
            public int compare(GtoRangeGameHeroAction o1, GtoRangeGameHeroAction o2) {
                return Integer.compare(o1.getType().getActionButtonsSortOrder(), o2.getType().getActionButtonsSortOrder());
            }
        });

        final ViewGroup bottomTrainerContainer = findViewById(R.id.bottom_trainer_container);
        bottomTrainerContainer.removeAllViews();

        renderChosenActionSummary(maxCappedActions);
    }

    /**
     * Builds one inflated action button per capped action, marking the player's and opponent's
     * chosen actions with their avatars and showing each action's label, amount, frequency and EV.
     */
    private void renderChosenActionSummary(List<GtoRangeGameHeroAction> maxCappedActions) {
        Map<OptimisedActionType, Integer> actionTypeToDrawableResource = new HashMap<>();
        actionTypeToDrawableResource.put(OptimisedActionType.C, R.drawable.training_available_action_button_button_bg_check);
        actionTypeToDrawableResource.put(OptimisedActionType.X, R.drawable.training_available_action_button_button_bg_check);
        actionTypeToDrawableResource.put(OptimisedActionType.F, R.drawable.training_available_action_button_button_bg_fold);
        actionTypeToDrawableResource.put(OptimisedActionType.B, R.drawable.training_available_action_button_button_bg_raise);
        actionTypeToDrawableResource.put(OptimisedActionType.R, R.drawable.training_available_action_button_button_bg_raise);
        actionTypeToDrawableResource.put(OptimisedActionType.A, R.drawable.training_available_action_button_button_bg_allin);

        final ViewGroup bottomTrainerContainer = findViewById(R.id.bottom_trainer_container);
        bottomTrainerContainer.removeAllViews();

        for (final GtoRangeGameHeroAction action : maxCappedActions) {

            final View trainerActionButton;
            trainerActionButton = getLayoutInflater().inflate(R.layout.replay_battle_action_button, null);
            ImageView replayPlayerAvatarImageView = trainerActionButton.findViewById(R.id.replay_battle_action_button_player);
            ImageView replayOpponentAvatarImageView = trainerActionButton.findViewById(R.id.replay_battle_action_button_opponent);
            // The player's avatar is shown at full opacity only on the action matching the
            // recorded choice; no result, a timeout or a different action leaves it invisible.
            if (currentBattleGame.getPlayerResult() == null) {
                replayPlayerAvatarImageView.setAlpha(0.00f);
            } else if (currentBattleGame.getPlayerResult().getAnswerType() == BattlePlayerAnswerType.TIMEOUT) {
                replayPlayerAvatarImageView.setAlpha(0.00f);
            } else if (currentBattleGame.getPlayerResult().isSameChoiceAs(action)) {
                replayPlayerAvatarImageView.setAlpha(1.00f);
                replayPlayerAvatarImageView.setImageBitmap(playerAvatarImageBitmap);
            } else {
                replayPlayerAvatarImageView.setAlpha(0.00f);
            }

            // Same rule for the opponent, but at 0.35 alpha so the opponent's mark looks fainter
            // than the player's on a shared action.
            if (currentBattleGame.getOpponentResult() == null) {
                replayOpponentAvatarImageView.setAlpha(0.00f);
            } else if (currentBattleGame.getOpponentResult().getAnswerType() == BattlePlayerAnswerType.TIMEOUT) {
                replayOpponentAvatarImageView.setAlpha(0.00f);
            } else if (currentBattleGame.getOpponentResult().isSameChoiceAs(action)) {
                replayOpponentAvatarImageView.setAlpha(0.35f);
                replayOpponentAvatarImageView.setImageBitmap(opponentAvatarImageBitmap);
            } else {
                replayOpponentAvatarImageView.setAlpha(0.00f);
            }

            final View trainerActionButtonResultBadge = trainerActionButton.findViewById(R.id.training_available_action_button_result_badge_container);
            trainerActionButtonResultBadge.setAlpha(1.00f);

            final TextView actionButtonActionLabel = trainerActionButton.findViewById(R.id.training_available_action_button_action_label);
            actionButtonActionLabel.setText(action.getType().getLabel());

            final TextView actionButtonAmount = trainerActionButton.findViewById(R.id.training_available_action_button_amount);
            // Only action types flagged to show an amount get a big blind value; others get an
            // empty label so an old value from the layout is not shown.
            if (action.getType().isShowAmount()) {
                actionButtonAmount.setText(new BigBlindValue(action.getAmount()).toString());
            } else {
                actionButtonAmount.setText("");
            }
            final View actionButton = trainerActionButton.findViewById(R.id.training_available_action_button_button);
            actionButton.setBackgroundResource(R.drawable.training_available_action_button_button_bg_faded);

            if (action.getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.CORRECT) {
                actionButton.setAlpha(1.0f);
            }

            // Overrides the background set just above: actions assessed CORRECT get the
            // chosen-correct background and every other assessment gets the faded replay
            // background.
            if (action.getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.CORRECT) {
                actionButton.setBackgroundResource(R.drawable.training_available_action_button_button_bg_chosen_correct);
            } else {
                actionButton.setBackgroundResource(R.drawable.battle_replay_action_button_bg_faded);
            }

            trainerActionButton.setAlpha(1.0f);

            final TextView actionButtonFrequency = trainerActionButton.findViewById(R.id.training_available_action_button_frequency);
            // Frequency is held as a fraction, so 0.25 becomes 25 before formatting and is then
            // followed by a percent sign.
            actionButtonFrequency.setText(PokerRangeFormatter.formatForFrequency(action.getFrequency().multiply(new BigDecimal(100))) + "%");

            final TextView actionButtonEv = trainerActionButton.findViewById(R.id.training_available_action_button_ev);
            actionButtonEv.setText(PokerRangeFormatter.formatForEv(action.getEv()) + " EV");
            bottomTrainerContainer.addView(trainerActionButton);
        }
    }

    /**
     * Keeps at most the four highest-frequency actions and returns them in the hero's original
     * order. Collections.sort is stable, so shuffling first breaks ties at the cut-off at random.
     */
    private List<GtoRangeGameHeroAction> getMaxCappedActions(GtoRangeGame nextGame) {
        // Make a copy of the list
        List<GtoRangeGameHeroAction> maxActions = new ArrayList<>(nextGame.getHero().getActions());
        // Shuffle to avoid same actions cut off every time
        Collections.shuffle(maxActions);
        // Sort so we show the most "correct" actions available
        Collections.sort(maxActions, new Comparator<GtoRangeGameHeroAction>() {
            @Override
            public int compare(GtoRangeGameHeroAction o1, GtoRangeGameHeroAction o2) {
                return o1.getFrequency().compareTo(o2.getFrequency());
            }
        });
        // Cut off to max 4 actions
        while (maxActions.size() > 4) {
            // Removing from the front drops the lowest frequencies: with frequencies 0.4, 0.3,
            // 0.1, 0.1, 0.05 and 0.05, both 0.05 actions are removed.
            maxActions.remove(0);
        }

        // Restore the original action order
        final List<GtoRangeGameHeroAction> cappedActions = new ArrayList<>();
        for (final GtoRangeGameHeroAction action : nextGame.getHero().getActions()) {
            // Membership uses equals, so hero actions equal to a kept one are also kept in the
            // result.
            if (maxActions.contains(action)) {
                cappedActions.add(action);
            }
        }
        return cappedActions;
    }

    private void renderPuzzle(GtoTableBitmaps gameTableBitmaps) {
        // Keeps the latest rendered bitmaps in a field and shows the default table image.
        gameTableBitmap = gameTableBitmaps;
        showGameTable(gameTableBitmaps.getDefaultTableImage(), gameTableBitmaps.getSeatCoOrdinates());
    }

    private void showGameTable(final Bitmap bitmap, final List<GameSeatCoOrdinate> seatCoOrdinates) {
        // Only the bitmap is applied; the view is also made visible.
        train_me_table_view.setImageBitmap(bitmap);
        train_me_table_view.setVisibility(View.VISIBLE);
    }

    /**
     * Recreates both checkbox maps so each fetch starts with fresh lists, then starts two separate
     * avatar loads and fills in both profile headers.
     */
    private void renderPlayers() {
        playerIdsToCheckboxViews = new HashMap<>();
        playerIdsToCheckboxHighlightViews = new HashMap<>();

        fetchPlayerAvatar(battleMatch);
        fetchOpponentAvatar(battleMatch);
        ImageView playerImageView = profile_player_container.findViewById(R.id.avatar_image);
        // Placeholder on the player's image until fetchPlayerAvatar's callback replaces it; the
        // opponent's image is left as the layout has it until its own load completes.
        playerImageView.setImageResource(R.drawable.avatar_player);

        final BattlePlayer player = battleMatch.getPlayer();
        final BattlePlayer opponent = battleMatch.getOpponent();
        // The player's header uses getYouDisplay as its label, while the opponent's uses the
        // username.
        renderPlayer(profile_player_container, player, player.getYouDisplay());
        renderPlayer(profile_opponent_container, opponent, opponent.getUsername());
    }

    /**
     * Loads the player's avatar bytes in the background and, on the UI thread, sets a bordered
     * bitmap on the profile image; null data leaves the placeholder.
     */
    private void fetchPlayerAvatar(final BattleMatch battleMatch) {
        doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<byte[]>() {
            @Override
            public byte[] doWorkInBackground() throws FeatureLockedException {
                return playerAvatarService.fetchAvatarForUser(battleMatch.getPlayer());
            }
        }, new ProgressBarEnabledUiWork<byte[]>() {
            @Override
            public void doWorkInForeground(byte[] imageData) {
                if (imageData != null) {
                    Bitmap circularAvatar = bitmapUtil.createBorderedAvatarBitmap(imageData);
                    ImageView playerImageView = profile_player_container.findViewById(R.id.avatar_image);
                    playerImageView.setImageBitmap(circularAvatar);
                }
            }
        });
    }

    /**
     * Same as fetchPlayerAvatar but for the opponent and the opponent's profile container.
     */
    private void fetchOpponentAvatar(final BattleMatch battleMatch) {
        doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<byte[]>() {
            @Override
            public byte[] doWorkInBackground() throws FeatureLockedException {
                return playerAvatarService.fetchAvatarForUser(battleMatch.getOpponent());
            }
        }, new ProgressBarEnabledUiWork<byte[]>() {
            @Override
            public void doWorkInForeground(byte[] imageData) {
                if (imageData != null) {
                    Bitmap circularAvatar = bitmapUtil.createBorderedAvatarBitmap(imageData);
                    ImageView opponentImageView = profile_opponent_container.findViewById(R.id.avatar_image);
                    opponentImageView.setImageBitmap(circularAvatar);
                }
            }
        });
    }

    /**
     * Fills each game's checkbox for both players. The checks run in a fixed order: no result
     * gives a question mark, then a timeout, then CORRECT, then OK, and anything else is drawn as
     * wrong. It relies on renderPlayers having made one checkbox per game for both player ids.
     */
    private void renderResultCheckboxes() {

        List<BattleGame> games = battleMatch.getBattleGames();
        for (int i = 0; i < games.size(); ++i) {
            BattleGame battleGame = games.get(i);

            // Indexes by game position, so the list for this player id must have at least as many
            // entries as there are games.
            PlayerResultsCheckboxView playerResultView = playerIdsToCheckboxViews.get(battleMatch.getPlayer().getId()).get(i);
            if (battleGame.getPlayerResult() == null) {
                playerResultView.drawQuestionMarkCheckbox();
            } else if (battleGame.getPlayerResult().getAnswerType() == BattlePlayerAnswerType.TIMEOUT) {
                playerResultView.drawTimeoutCheckbox();
            } else if (battleGame.getPlayerResult().getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.CORRECT) {
                playerResultView.drawCorrectCheckbox();
            } else if (battleGame.getPlayerResult().getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.OK) {
                playerResultView.drawOkCheckbox();
            } else {
                playerResultView.drawWrongCheckbox();
            }

            PlayerResultsCheckboxView opponentResultView = playerIdsToCheckboxViews.get(battleMatch.getOpponent().getId()).get(i);
            if (battleGame.getOpponentResult() == null) {
                opponentResultView.drawQuestionMarkCheckbox();
            } else if (battleGame.getOpponentResult().getAnswerType() == BattlePlayerAnswerType.TIMEOUT) {
                opponentResultView.drawTimeoutCheckbox();
            } else if (battleGame.getOpponentResult().getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.CORRECT) {
                opponentResultView.drawCorrectCheckbox();
            } else if (battleGame.getOpponentResult().getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.OK) {
                opponentResultView.drawOkCheckbox();
            } else {
                opponentResultView.drawWrongCheckbox();
            }
        }

        // The EV loss for each side comes from the match statistics, written into the view with
        // the elo_loss id inside each profile container.
        TextView playerEvLossView = findViewById(R.id.profile_player_container).findViewById(R.id.training_game_profile_elo_loss);
        playerEvLossView.setText(PokerRangeFormatter.formatForEvLoss(battleMatch.getStatistics().getPlayerEvLoss()));
        TextView opponentEvLossView = findViewById(R.id.profile_opponent_container).findViewById(R.id.training_game_profile_elo_loss);
        opponentEvLossView.setText(PokerRangeFormatter.formatForEvLoss(battleMatch.getStatistics().getOpponentEvLoss()));
    }

    /**
     * Registers empty lists under the player's id first, then fills them while inflating one
     * unfilled checkbox per game. It appends in game order so list index i matches game i.
     */
    private void renderPlayer(View root, BattlePlayer player, String username) {
        List<PlayerResultsCheckboxView> playerResultCheckboxViews = new ArrayList<>();
        List<View> playerResultCheckboxHighlightViews = new ArrayList<>();

        playerIdsToCheckboxViews.put(player.getId(), playerResultCheckboxViews);
        playerIdsToCheckboxHighlightViews.put(player.getId(), playerResultCheckboxHighlightViews);

        TextView playerUsernameView = root.findViewById(R.id.training_game_profile_username);
        playerUsernameView.setText(username);
        TextView playerEloView = root.findViewById(R.id.training_game_profile_elo);
        playerEloView.setText(String.valueOf(player.getElo()));

        ViewGroup resultCheckboxContainer = root.findViewById(R.id.training_game_profile_marks_container);
        // Cleared first so a refetch does not leave the previous rows of checkboxes in the
        // container.
        resultCheckboxContainer.removeAllViews();

        for (BattleGame battleGame : battleMatch.getBattleGames()) {
            final View trainBattleGameResultCheckbox;
            trainBattleGameResultCheckbox = getLayoutInflater().inflate(R.layout.training_battle_game_profile_results_checkbox, null);
            PlayerResultsCheckboxView checkboxView = trainBattleGameResultCheckbox.findViewById(R.id.player_results_checkbox_view);
            checkboxView.drawUnfilledCheckbox();
            resultCheckboxContainer.addView(trainBattleGameResultCheckbox);
            playerResultCheckboxViews.add(checkboxView);
            playerResultCheckboxHighlightViews.add(trainBattleGameResultCheckbox.findViewById(R.id.highlight_box));
        }
    }


}
