/*
 * Screen that requests a rematch of a finished battle match and waits for the opponent's answer.
 * submitRematchRequest opens it with only a match id, while rejoinRematch also hands over an
 * existing challenge through a static field that performFirstInit takes and clears. Each onResume
 * calls fetchBattle: on first load it fetches the match, renders both players and their avatars,
 * creates the challenge if none was given, and starts a PollBattleRematchThread. onPause stops
 * that thread. The thread calls onBattleChallengeAccepted or onBattleChallengeRejected off the UI
 * thread, and both switch to the UI thread to start the battle or offer Close.
 */
package com.calnenia.pokerbattleplus.ui.battle.challenges;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.calnenia.pokerbattleplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerbattleplus.R;
import com.calnenia.pokerbattleplus.battle.BattleMatch;
import com.calnenia.pokerbattleplus.battle.FetchBattleService;
import com.calnenia.pokerbattleplus.battle.challenges.BattleChallenge;
import com.calnenia.pokerbattleplus.battle.challenges.BattleChallengeStatus;
import com.calnenia.pokerbattleplus.battle.challenges.BattleChallengesService;
import com.calnenia.pokerbattleplus.battle.challenges.CreateRematchRequestService;
import com.calnenia.pokerbattleplus.player.avatar.PlayerAvatarService;
import com.calnenia.pokerbattleplus.trainer.renderer.BitmapUtil;
import com.calnenia.pokerbattleplus.ui.battle.BattleGameActivity;
import com.calnenia.pokerbattleplus.util.FeatureLockedException;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusGeneralListener;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;
import com.calnenia.pokerbattleplus.util.ProgressBarEnabledBackgroundWork;
import com.calnenia.pokerbattleplus.util.ProgressBarEnabledUiWork;
import com.calnenia.pokerbattleplus.util.ThreadUtil;

public class RematchBattleActivity extends AbstractPokerRangesPlusActivity implements ChallengeCreationActivityListener {
    /**
     * Intent extra key that carries the battle match id as a long.
     */
    private static final String BUNDLE_KEY_BATTLE_MATCH_ID = "RematchBattleActivity.BUNDLE_KEY_BATTLE_MATCH_ID";

    /**
     * Static hand-off from rejoinRematch to the next instance's performFirstInit.
     */
    private static BattleChallenge loadedBattleChallenge;

    private long battleMatchId;

    private AppCompatButton cancel_rematch_button;
    private ProgressBar rematch_in_progress_indicator;
    private TextView rematch_requesting_label;
    private View battle_detail_content_container;

    private FetchBattleService fetchBattleService;
    private CreateRematchRequestService createRematchRequestService;
    private PlayerAvatarService playerAvatarService;

    /**
     * The current poller, or null when none runs. onPause, doCancel and fetchBattle kill or
     * replace it.
     */
    private PollBattleRematchThread pollingThread;
    /** Set while fetchBattle loads, so a resume meanwhile sends no second request */
    private boolean fetchInProgress;
    /**
     * The challenge being waited on. Null means none exists yet, which makes fetchBattle load and
     * create one.
     */
    private BattleChallenge battleChallenge;
    private BattleMatch battleMatch;
    private BitmapUtil bitmapUtil;

    /**
     * Opens the screen for a match with no challenge yet, so the first fetchBattle creates a new
     * rematch request.
     */
    public static void submitRematchRequest(Activity activity, long battleMatchId) {
        Intent intent = new Intent(activity, RematchBattleActivity.class);
        intent.putExtra(BUNDLE_KEY_BATTLE_MATCH_ID, battleMatchId);
        activity.startActivity(intent);
    }

    /**
     * Opens the screen for a rematch already requested. The challenge travels through the static
     * field rather than the intent, and performFirstInit moves it into battleChallenge, so
     * fetchBattle returns it instead of creating another.
     */
    public static void rejoinRematch(Activity activity, long battleMatchId, BattleChallenge battleChallenge) {
        RematchBattleActivity.loadedBattleChallenge = battleChallenge;

        Intent intent = new Intent(activity, RematchBattleActivity.class);
        intent.putExtra(BUNDLE_KEY_BATTLE_MATCH_ID, battleMatchId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cancel_rematch_button = findViewById(R.id.cancel_rematch_button);
        rematch_in_progress_indicator = findViewById(R.id.rematch_in_progress_indicator);
        // The services built here are used by the background work of fetchBattle, which first runs
        // from onResume after onCreate.
        this.playerAvatarService = new PlayerAvatarService(this);
        this.bitmapUtil = new BitmapUtil(this);
        this.fetchBattleService = new FetchBattleService(this);
        this.createRematchRequestService = new CreateRematchRequestService(this);

        rematch_requesting_label = findViewById(R.id.rematch_requesting_label);
        battle_detail_content_container = findViewById(R.id.battle_detail_content_container);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, and fetchBattle decides whether to load
        // everything or only restart polling.
        fetchBattle();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stopping the poll on pause means a challenge answered while the screen is hidden gives
        // no callback until onResume polls again.
        if (pollingThread != null) {
            pollingThread.killSafely();
            pollingThread = null;
        }
    }

    private void fetchBattle() {
        if (fetchInProgress) {
            return;
        }
        // Once the match and the challenge are loaded, later resumes only restart the poll while
        // the challenge still waits for the opponent.
        if (battleMatch == null || battleChallenge == null) {
            fetchInProgress = true;
            // Pairs a background step with a foreground step that receives its result. Here the
            // background step fetches the match and then gets or creates the challenge.
            doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<BattleChallenge>() {
                @Override
                public BattleChallenge doWorkInBackground() throws FeatureLockedException {
                    // Runs off the UI thread. The match rendering is posted to the UI thread, and
                    // the challenge step below proceeds without waiting for it.
                    final BattleMatch match = fetchBattleService.fetch(battleMatchId);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            battleMatch = match;
                            renderPlayerDetails(match);
                            fetchPlayerAvatar(match);
                            fetchOpponentAvatar(match);

                            battle_detail_content_container.setVisibility(View.VISIBLE);
                        }
                    });

                    // Non-null when rejoinRematch supplied a challenge, so no second rematch
                    // request is created.
                    if (battleChallenge == null) {
                        return new CreateRematchRequestService(RematchBattleActivity.this).create(battleMatchId);
                    } else {
                        return battleChallenge;
                    }
                }
            }, new ProgressBarEnabledUiWork<BattleChallenge>() {
                @Override
                public void doWorkInForeground(BattleChallenge battleChallenge) {
                    // Cleared first so that both the retry popup and later resumes can start a new
                    // load.
                    fetchInProgress = false;
                    RematchBattleActivity.this.battleChallenge = battleChallenge;
                    // A null challenge here is what the create call gives on failure; the retry
                    // reruns fetchBattle, which loads again while the challenge is null.
                    if (RematchBattleActivity.this.battleChallenge == null) {
                        /*
                         * A missing challenge is treated as a connection problem; the popup's button retries the fetch
                         */
                        noInternetConnection(new PokerBattlePlusGeneralListener() {
                            @Override
                            public void onEvent() {
                                fetchBattle();
                            }
                        });
                    } else {
                        // The cancel button gets its handler only once a challenge exists, because
                        // doCancel deletes by battleChallenge's id.
                        cancel_rematch_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doCancel();
                            }
                        });
                        rematch_requesting_label.setText("Waiting for opponent to respond");
                        // The activity itself is the listener, so answers arrive through
                        // onBattleChallengeAccepted or onBattleChallengeRejected. A poll started
                        // while the screen was paused is replaced.
                        if (pollingThread != null) {
                            pollingThread.killSafely();
                        }
                        pollingThread = new PollBattleRematchThread(RematchBattleActivity.this, RematchBattleActivity.this.battleChallenge, RematchBattleActivity.this);
                        pollingThread.start();
                    }
                }
            });
        } else if (pollingThread == null && battleChallenge.getStatus() == BattleChallengeStatus.WAITING_FOR_OPPONENT) {
            pollingThread = new PollBattleRematchThread(this, battleChallenge, this);
            pollingThread.start();
        }
    }

    private void doCancel() {
        // The poller is stopped first, so its accept or reject callback is suppressed while the
        // challenge is being deleted.
        if (pollingThread != null) {
            pollingThread.killSafely();
            pollingThread = null;
        }
        // Hides the spinner by alpha while the delete runs. The screen closes in the foreground
        // step after the delete.
        rematch_in_progress_indicator.setAlpha(0);
        doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<Void>() {
            @Override
            public Void doWorkInBackground() throws FeatureLockedException {
                new BattleChallengesService(RematchBattleActivity.this).delete(battleChallenge.getId());
                return null;
            }
        }, new ProgressBarEnabledUiWork<Void>() {
            @Override
            public void doWorkInForeground(Void emptyObject) {
                finish();
            }
        });
    }


    /**
     * Shows the usernames and ratings of both players.
     */
    private void renderPlayerDetails(BattleMatch battleMatch) {
        findViewById(R.id.player_container).setBackgroundResource(
                android.R.color.transparent);
        findViewById(R.id.opponent_container).setBackgroundResource(
                android.R.color.transparent);

        TextView player_username_label = findViewById(R.id.training_game_battle_finished_username_label_player);
        TextView opponent_username_label = findViewById(R.id.training_game_battle_finished_username_label_opponent);
        // The player's own label uses getYouDisplay, while the opponent's label shows the plain
        // username.
        player_username_label.setText(battleMatch.getPlayer().getYouDisplay());
        opponent_username_label.setText(battleMatch.getOpponent().getUsername());

        TextView player_elo = findViewById(R.id.training_game_battle_finished_rating_player);
        TextView opponent_elo = findViewById(R.id.training_game_battle_finished_rating_opponent);
        // Converted with String.valueOf because an int passed to setText would be taken as a
        // string resource id.
        player_elo.setText(String.valueOf(battleMatch.getPlayer().getElo()));
        opponent_elo.setText(String.valueOf(battleMatch.getOpponent().getElo()));
    }

    /**
     * Loads the player's avatar bytes in the background. When none come back, the image view is
     * left unchanged with whatever visibility the layout gives it.
     */
    private void fetchPlayerAvatar(final BattleMatch battleMatch) {
        doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<byte[]>() {
            @Override
            public byte[] doWorkInBackground() throws FeatureLockedException {
                return playerAvatarService.fetchAvatarForUser(battleMatch.getPlayer());
            }
        }, new ProgressBarEnabledUiWork<byte[]>() {
            @Override
            public void doWorkInForeground(byte[] avatarBytes) {
                ImageView avatar = findViewById(R.id.avatar_player);
                if (avatarBytes != null) {
                    avatar.setImageBitmap(bitmapUtil.createBorderedAvatarBitmap(avatarBytes));
                    avatar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Same flow as fetchPlayerAvatar, but for the opponent's avatar view. Each is started
     * separately from the match rendering.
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
                ImageView avatar = findViewById(R.id.avatar_opponent);
                if (avatarBytes != null) {
                    avatar.setImageBitmap(bitmapUtil.createBorderedAvatarBitmap(avatarBytes));
                    avatar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.battle_rematch;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.battle_rematch_default_title;
    }

    @Override
    protected boolean performFirstInit() {
        // Takes the challenge handed over by rejoinRematch and resets the static field, so a later
        // submitRematchRequest launch does not pick it up.
        if (loadedBattleChallenge != null) {
            battleChallenge = loadedBattleChallenge;
            loadedBattleChallenge = null;
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            battleMatchId = extras.getLong(BUNDLE_KEY_BATTLE_MATCH_ID);
            // A missing or non-positive id makes this return false, and getLong gives 0 when the
            // key is absent.
            return battleMatchId > 0;
        }

        return false;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    /**
     * Warning: This method is called from a non-ui thread
     */
    @Override
    public void onBattleChallengeAccepted(final BattleChallenge response) {
        // getAcceptedBattleMatch is dereferenced here and again when the battle starts, so an
        // accepted challenge is expected to carry its match.
        PokerBattlePlusLogger.i("#onBattleChallengeAccepted : [" + response.getId() + "] for battle id [" + response.getAcceptedBattleMatch().getId() + "]");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The answer is kept, so a resume does not poll for it again.
                battleChallenge = response;
                cancel_rematch_button.setVisibility(View.GONE);
                // Replaced with a no-op so the button no longer reaches doCancel, which would
                // delete the accepted challenge.
                cancel_rematch_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // DO nothing
                    }
                });
                rematch_in_progress_indicator.setAlpha(0);
                rematch_in_progress_indicator.setVisibility(View.GONE);
                rematch_requesting_label.setText("Rematch accepted. Loading game...");
                rematch_requesting_label.setTextAppearance(R.style.rematch_battle_requesting_label_accepted);

                // A helper thread waits 750 ms so the accepted message stays visible, then returns
                // to the UI thread to start the battle and close this screen. Sleeping here keeps
                // the UI thread free.
                new Thread() {
                    @Override
                    public void run() {
                        ThreadUtil.sleepFor(750);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BattleGameActivity.startBattle(RematchBattleActivity.this, response.getAcceptedBattleMatch());
                                finish();
                            }
                        });
                    }
                }.start();
            }
        });
    }

    /**
     * Warning: This method is called from a non-ui thread
     */
    @Override
    public void onBattleChallengeRejected(final BattleChallenge response) {
        PokerBattlePlusLogger.i("#onBattleChallengeRejected : [" + response.getId() + "]");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Keeping the rejected challenge means a resume sees a status other than
                // WAITING_FOR_OPPONENT and starts no new poll.
                battleChallenge = response;
                // The cancel button becomes Close and only finishes, since no pending challenge is
                // left to delete.
                cancel_rematch_button.setText("Close");
                cancel_rematch_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                rematch_in_progress_indicator.setAlpha(0);
                rematch_requesting_label.setText("Opponent rejected your rematch.");
                rematch_requesting_label.setTextAppearance(R.style.rematch_battle_requesting_label_rejected);
            }
        });
    }
}
