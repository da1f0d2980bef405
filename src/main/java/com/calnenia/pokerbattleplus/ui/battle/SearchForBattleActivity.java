/*
 * Shows the matchmaking screen for a battle. It reads the game duration and an optional game type
 * from its intent and shows the player's name, rating and avatar. While resumed, it runs a
 * SearchForBattleThread to find an opponent and a ShowRandomAvatarsThread that cycles stock
 * avatars in the opponent slot. The threads call back into it: a created response swaps the
 * loading spinner for the searching view, a connected match starts BattleGameActivity and finishes
 * this screen, and a lost connection stops both threads and offers a retry that restarts them.
 * Pausing stops both threads, and resuming starts new ones.
 */
package com.calnenia.pokerbattleplus.ui.battle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.pokerbattleplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerbattleplus.R;
import com.calnenia.pokerbattleplus.battle.BattleMatch;
import com.calnenia.pokerbattleplus.battle.BattlePlayer;
import com.calnenia.pokerbattleplus.player.avatar.PlayerAvatarService;
import com.calnenia.pokerbattleplus.player.login.LoginService;
import com.calnenia.pokerbattleplus.trainer.game.GameType;
import com.calnenia.pokerbattleplus.trainer.renderer.BitmapUtil;
import com.calnenia.pokerbattleplus.ui.util.avatar.PlayerAvatar;
import com.calnenia.pokerbattleplus.ui.util.avatar.StockAvatar;
import com.calnenia.pokerbattleplus.util.FeatureLockedException;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusGeneralListener;
import com.calnenia.pokerbattleplus.util.ProgressBarEnabledBackgroundWork;
import com.calnenia.pokerbattleplus.util.ProgressBarEnabledUiWork;

public class SearchForBattleActivity extends AbstractPokerRangesPlusActivity {

    /**
     * Intent extra keys written by the two searchForBattle launchers and read back in
     * performFirstInit.
     */
    private static String BUNDLE_KEY_BATTLE_GAME_DURATION_ID = "SearchForBattleActivity.BUNDLE_KEY_BATTLE_GAME_DURATION_ID";
    private static String BUNDLE_KEY_BATTLE_GAME_TYPE_ID = "SearchForBattleActivity.BUNDLE_KEY_BATTLE_GAME_TYPE_ID";

    /**
     * Null whenever no search is active. It is set in doOnResume and cleared by onPause and
     * onBattleNoConnection.
     */
    private SearchForBattleThread pollingThread;
    private ShowRandomAvatarsThread showRandomAvatarsThread;
    private PlayerAvatarService avatarService;
    private LoginService loginService;
    private long gameDurationInMillis;
    private GameType gameType;
    private PlayerAvatar opponentAvatar;
    private ImageView avatarOpponentImageView;
    private TextView playerUsernameTextView;
    private TextView playerRatingTextView;
    private View full_screen_loading_progress_bar_container;
    private View searching_for_opponent_container;

    /**
     * Stores the game type as a Serializable extra, which performFirstInit reads back.
     */
    public static void searchForBattle(Activity activity, long gameDurationInMillis, GameType gameType){
        Intent intent = new Intent(activity, SearchForBattleActivity.class);
        intent.putExtra(BUNDLE_KEY_BATTLE_GAME_DURATION_ID, gameDurationInMillis);
        intent.putExtra(BUNDLE_KEY_BATTLE_GAME_TYPE_ID, gameType);
        activity.startActivity(intent);
    }

    /**
     * Sets no game type, so gameType stays null and null is passed on to the search thread.
     */
    public static void searchForBattle(Activity activity, long gameDurationInMillis){
        Intent intent = new Intent(activity, SearchForBattleActivity.class);
        intent.putExtra(BUNDLE_KEY_BATTLE_GAME_DURATION_ID, gameDurationInMillis);
        activity.startActivity(intent);
    }
    @Override
    protected boolean performFirstInit() {
        // Returns true only when extras exist and hold a positive duration. getLong returns 0 for
        // a missing key, so a launch without the duration, or with 0, returns false. gameType is
        // set only when its key is present.
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            gameDurationInMillis = extras.getLong(BUNDLE_KEY_BATTLE_GAME_DURATION_ID);
            if(extras.containsKey(BUNDLE_KEY_BATTLE_GAME_TYPE_ID)){
                gameType = (GameType)extras.getSerializable(BUNDLE_KEY_BATTLE_GAME_TYPE_ID);   //can be null
            }
            return gameDurationInMillis > 0;
        }

        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.battle_search;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.search_battle_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loginService = new LoginService(this);
        avatarService = new PlayerAvatarService(this);

        avatarOpponentImageView = (ImageView)findViewById(R.id.avatar_opponent);
        // A random stock avatar fills the opponent slot until ShowRandomAvatarsThread starts
        // replacing it.
        opponentAvatar = new PlayerAvatar(StockAvatar.randomAvatar());
        showOpponentAvatar(opponentAvatar.getAvatar());

        full_screen_loading_progress_bar_container = findViewById(R.id.full_screen_loading_progress_bar_container);
        searching_for_opponent_container = findViewById(R.id.searching_for_opponent_container);
        // The screen starts with the full-screen spinner visible and the searching view hidden,
        // until onBattleCreatedResponse swaps them.
        full_screen_loading_progress_bar_container.setVisibility(View.VISIBLE);
        searching_for_opponent_container.setVisibility(View.GONE);
        playerUsernameTextView = (TextView)findViewById(R.id.player_username);
        playerRatingTextView = (TextView)findViewById(R.id.player_rating);

        BattlePlayer loginBattlePlayer = loginService.getLogin();
        playerUsernameTextView.setText(loginBattlePlayer.getYouDisplay());
        playerRatingTextView.setText(String.valueOf(loginBattlePlayer.getElo()));
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    /**
     * Called from the search thread, so the visibility change is posted to the UI thread.
     */
    public void onBattleCreatedResponse() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                full_screen_loading_progress_bar_container.setVisibility(View.GONE);
                searching_for_opponent_container.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        doOnResume();
    }

    /**
     * Each resume creates fresh threads, because a Thread object can't be started twice. The
     * earlier ones were stopped in onPause or onBattleNoConnection.
     */
    private void doOnResume() {
        loadPlayerAvatar();
        startShowRandomAvatarsThread();
        pollingThread = new SearchForBattleThread(this, gameDurationInMillis, gameType);
        pollingThread.start();
    }

    private void loadPlayerAvatar() {
        final SearchForBattleActivity thisActivity = this;
        // Fetches the avatar bytes off the UI thread, then builds the bordered bitmap and sets it
        // in the foreground callback.
        doBackgroundLoad(new ProgressBarEnabledBackgroundWork<byte[]>() {
            @Override
            public byte[] doWorkInBackground() throws FeatureLockedException {
                BattlePlayer player = loginService.getLogin();
                return avatarService.fetchAvatarForUser(player);
            }
        }, new ProgressBarEnabledUiWork<byte[]>() {
            @Override
            public void doWorkInForeground(byte[] bytes) {

                Bitmap bitmap = (new BitmapUtil(thisActivity)).createBorderedAvatarBitmap(bytes);

                ImageView avatarImageView = (ImageView)findViewById(R.id.avatar_player);
                avatarImageView.setImageBitmap(bitmap);
            }
        });
    }

    private void startShowRandomAvatarsThread() {
        showRandomAvatarsThread = new ShowRandomAvatarsThread(this);
        showRandomAvatarsThread.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the threads' flags are cleared. Each thread ends on its own after its current step,
        // so the search thread may still be inside a service call after the screen is paused.
        if(pollingThread != null){
            pollingThread.killSafely();
            pollingThread = null;
        }
        stopAvatarThreadSafely();
    }

    /**
     * Synchronized because it runs on the UI thread from onPause and on the search thread from
     * onBattleConnected and onBattleNoConnection. This keeps the null check and the clear
     * together.
     */
    private synchronized void stopAvatarThreadSafely() {
        if(showRandomAvatarsThread != null){
            showRandomAvatarsThread.killSafely();
            showRandomAvatarsThread = null;
        }
    }

    /**
     * Called from the search thread once a battle match has been connected.
     *
     * @param battleMatch The connected battle match.
     */
    public void onBattleConnected(BattleMatch battleMatch) {
        // The search thread calls this directly, so starting the game screen and finishing this
        // one happen off the UI thread.
        stopAvatarThreadSafely();
        BattleGameActivity.startBattle(this, battleMatch);
        finish();
    }

    public void showOpponentAvatar(StockAvatar stockAvatar){
        opponentAvatar = new PlayerAvatar(stockAvatar);
        // The bitmap is built on the calling thread, which is either the random-avatars thread or
        // onCreate. Only the image update is posted to the UI thread.
        Bitmap bitmap = (new BitmapUtil(this)).createAvatar(stockAvatar.getRawImageResourceId());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                avatarOpponentImageView.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Called from the search thread when the battle server could not be reached.
     */
    public void onBattleNoConnection() {
        // Runs on the search thread, which returns right after this call. Clearing pollingThread
        // lets the retry in doOnResume start a new search.
        if(pollingThread != null){
            pollingThread.killSafely();
            pollingThread = null;
        }
        stopAvatarThreadSafely();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                noInternetConnection(new PokerBattlePlusGeneralListener() {
                    @Override
                    public void onEvent() {
                        // The retry reruns doOnResume, which reloads the player avatar and starts
                        // both threads again.
                        doOnResume();
                    }
                });
            }
        });
    }
}
