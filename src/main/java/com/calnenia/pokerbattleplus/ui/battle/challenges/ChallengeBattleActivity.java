/*
 * Creates a battle challenge against a named opponent, or rejoins an existing one, then waits for
 * the opponent to accept or reject it. Settings arrive either as intent extras from
 * submitChallengeRequest or through the static slot filled by rejoinChallenge, and
 * performFirstInit copies them into instance fields. On each resume fetchBattle loads both
 * players, renders them, creates the challenge on the server only if none is held yet, and starts
 * a PollBattleRematchThread that reports back through the ChallengeCreationActivityListener
 * methods. onPause stops the poll. Acceptance opens the battle after a short pause, rejection
 * turns the cancel button into a close button, and cancel deletes the challenge.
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
import com.calnenia.pokerbattleplus.battle.BattlePlayer;
import com.calnenia.pokerbattleplus.battle.FetchBattleService;
import com.calnenia.pokerbattleplus.battle.challenges.BattleChallenge;
import com.calnenia.pokerbattleplus.battle.challenges.BattleChallengesService;
import com.calnenia.pokerbattleplus.battle.challenges.CreateChallengeRequestService;
import com.calnenia.pokerbattleplus.battle.challenges.CreateRematchRequestService;
import com.calnenia.pokerbattleplus.battle.player.FetchBattlePlayerService;
import com.calnenia.pokerbattleplus.player.avatar.PlayerAvatarService;
import com.calnenia.pokerbattleplus.player.login.LoginService;
import com.calnenia.pokerbattleplus.trainer.game.GameType;
import com.calnenia.pokerbattleplus.trainer.renderer.BitmapUtil;
import com.calnenia.pokerbattleplus.ui.battle.BattleGameActivity;
import com.calnenia.pokerbattleplus.util.FeatureLockedException;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusGeneralListener;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;
import com.calnenia.pokerbattleplus.util.ProgressBarEnabledBackgroundWork;
import com.calnenia.pokerbattleplus.util.ProgressBarEnabledUiWork;
import com.calnenia.pokerbattleplus.util.ThreadUtil;

import org.apache.commons.lang3.StringUtils;

public class ChallengeBattleActivity extends AbstractPokerRangesPlusActivity implements ChallengeCreationActivityListener {

	/**
	 * Extra keys are prefixed with the class name so they stay distinct from other extras on the
	 * same intent.
	 */
	private static String BUNDLE_KEY_BATTLE_GAME_DURATION_ID     = "ChallengeBattleActivity.BUNDLE_KEY_BATTLE_GAME_DURATION_ID";
	private static String BUNDLE_KEY_BATTLE_GAME_TYPE_ID = "ChallengeBattleActivity.BUNDLE_KEY_BATTLE_GAME_TYPE_ID";
	private static String BUNDLE_KEY_BATTLE_OPPONENT_USERNAME = "ChallengeBattleActivity.BUNDLE_KEY_BATTLE_OPPONENT_USERNAME";

	private ProgressBar rematch_in_progress_indicator;
	private AppCompatButton cancel_challenge_button;
	private CreateRematchRequestService createRematchRequestService;
	private BattleChallenge battleChallenge;
	private TextView rematch_requesting_label;
	private BitmapUtil bitmapUtil;
	private PlayerAvatarService playerAvatarService;
	private FetchBattleService fetchBattleService;
	private PollBattleRematchThread pollingThread;
	/** Set while fetchBattle loads, so a resume meanwhile creates no second challenge */
	private boolean fetchInProgress;

	/**
	 * Hand-off slot for rejoinChallenge, emptied by performFirstInit once it has copied the
	 * challenge and its settings.
	 */
	private static BattleChallenge loadedBattleChallenge;

	/**
	 * The username is packed only when it is not blank; without it, and with no rejoin pending,
	 * performFirstInit returns false.
	 */
	public static void submitChallengeRequest(Activity sourceActivity, long gameDurationInMillis, GameType gameType, String username) {
		Intent intent = new Intent(sourceActivity, ChallengeBattleActivity.class);

		intent.putExtra(BUNDLE_KEY_BATTLE_GAME_DURATION_ID, gameDurationInMillis);
		intent.putExtra(BUNDLE_KEY_BATTLE_GAME_TYPE_ID, gameType);
		if (StringUtils.isNotBlank(username)) {
			intent.putExtra(BUNDLE_KEY_BATTLE_OPPONENT_USERNAME, username);
		}
		sourceActivity.startActivity(intent);
	}

	/**
	 * Passing the whole challenge through the static slot means fetchBattle reuses it instead of
	 * creating a new one.
	 */
	public static void rejoinChallenge(Activity sourceActivity, BattleChallenge battleChallenge) {
		loadedBattleChallenge = battleChallenge;
		sourceActivity.startActivity(new Intent(sourceActivity, ChallengeBattleActivity.class));
	}

	private View battle_detail_content_container;
	private GameType gameType;
	private String opponentUsername;
	private long gameDurationInMillis;
	private LoginService loginService;
	private FetchBattlePlayerService fetchBattlePlayerService;


	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);

		this.fetchBattlePlayerService = new FetchBattlePlayerService(this);
		this.loginService = new LoginService(this);

		cancel_challenge_button = (AppCompatButton) findViewById(R.id.cancel_challenge_button);
		rematch_in_progress_indicator = (ProgressBar) findViewById(R.id.rematch_in_progress_indicator);
		this.playerAvatarService = new PlayerAvatarService(this);
		this.bitmapUtil = new BitmapUtil(this);
		this.fetchBattleService = new FetchBattleService(this);
		this.createRematchRequestService = new CreateRematchRequestService(this);

		rematch_requesting_label = (TextView) findViewById(R.id.rematch_requesting_label);
		this.battle_detail_content_container = findViewById(R.id.battle_detail_content_container);

		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume. With a challenge already held, that challenge is reused and only
		// the polling restarts, which is how polling resumes after onPause stopped it.
		fetchBattle();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The poll is stopped while the screen is paused; the next onResume starts a fresh one
		// through fetchBattle.
		if (null != pollingThread) {
			pollingThread.killSafely();
			pollingThread = null;
		}
	}
	
	private void fetchBattle() {
		if (fetchInProgress) {
			return;
		}
		fetchInProgress = true;
		doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<BattleChallenge>() {
			@Override
			public BattleChallenge doWorkInBackground() throws FeatureLockedException {
				// Both players are loaded off the UI thread, and their rendering is posted to the
				// UI thread before the challenge call, so names can show while the challenge is
				// still being created.
				final BattlePlayer player = loginService.getLogin();
				final BattlePlayer opponent = fetchBattlePlayerService.fetchByUsername(opponentUsername);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						renderPlayerDetails(player, opponent);
						fetchPlayerAvatar(player);
						fetchOpponentAvatar(opponent);
						battle_detail_content_container.setVisibility(View.VISIBLE);
					}
				});
				
				
				// A challenge is created only when none is held, as on a first launch from
				// submitChallengeRequest. A rejoined or earlier created challenge is returned as
				// is, so repeated resumes do not create another.
				if (null == battleChallenge) {
					return new CreateChallengeRequestService(ChallengeBattleActivity.this).create(gameDurationInMillis, gameType, opponentUsername);
				} else {
					return battleChallenge;
				}
			}
		}, new ProgressBarEnabledUiWork<BattleChallenge>() {
			@Override
			public void doWorkInForeground(BattleChallenge response) {
				// Clearing the flag here lets the no-connection retry and later resumes run
				// fetchBattle again.
				fetchInProgress = false;
				battleChallenge = response;
				if (null == battleChallenge) {
					noInternetConnection(new PokerBattlePlusGeneralListener() {
						@Override
						public void onEvent() {
							fetchBattle();
						}
					});
				} else {
					// The cancel button is wired only once a challenge exists, since doCancel
					// deletes it by its id.
					cancel_challenge_button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							doCancel();
						}
					});

					rematch_requesting_label.setText("Waiting for opponent to accept");
					// This activity is both the context and the listener that receives the accept
					// or reject callbacks from the polling thread. A poll started while the screen
					// was paused is replaced.
					if (null != pollingThread) {
						pollingThread.killSafely();
					}
					pollingThread = new PollBattleRematchThread(ChallengeBattleActivity.this, battleChallenge, ChallengeBattleActivity.this);
					pollingThread.start();
				}
			}
		});
	}

	/**
	 * Stops polling, fades the indicator out at once with alpha 0, deletes the challenge on the
	 * server by id, and finishes the screen after the delete step has run.
	 */
	private void doCancel() {
		if (null != pollingThread) {
			pollingThread.killSafely();
			pollingThread = null;
		}
		rematch_in_progress_indicator.setAlpha(0f);
		doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<Void>() {
			@Override
			public Void doWorkInBackground() throws FeatureLockedException {
				new BattleChallengesService(ChallengeBattleActivity.this).delete(battleChallenge.getId());
				return null;
			}
		}, new ProgressBarEnabledUiWork<Void>() {
			@Override
			public void doWorkInForeground(Void response) {
				ChallengeBattleActivity.this.finish();
			}
		});
	}

	/**
	 * Here the local player is labelled with getYouDisplay and the opponent with the username;
	 * ratings show as decimal Elo text.
	 */
	private void renderPlayerDetails(BattlePlayer player, BattlePlayer opponent) {
		View player_container = findViewById(R.id.player_container);
		player_container.setBackgroundResource(android.R.color.transparent);

		View opponent_container = findViewById(R.id.opponent_container);
		opponent_container.setBackgroundResource(android.R.color.transparent);
		
		TextView playerLabel = (TextView) findViewById(R.id.training_game_battle_finished_username_label_player);
		playerLabel.setText(player.getYouDisplay());
		TextView oppLabel = (TextView) findViewById(R.id.training_game_battle_finished_username_label_opponent);
		oppLabel.setText(opponent.getUsername());
		
		TextView playerRating = (TextView) findViewById(R.id.training_game_battle_finished_rating_player);
		TextView oppRating = (TextView) findViewById(R.id.training_game_battle_finished_rating_opponent);

		playerRating.setText(String.valueOf(player.getElo()));
		oppRating.setText(String.valueOf(opponent.getElo()));
	}

	private void fetchPlayerAvatar(final BattlePlayer player) {
		doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<byte[]>() {
			@Override
			public byte[] doWorkInBackground() throws FeatureLockedException {
				return playerAvatarService.fetchAvatarForUser(player);
			}
		}, new ProgressBarEnabledUiWork<byte[]>() {
			@Override
			public void doWorkInForeground(byte[] avatarBuffer) {
				ImageView avatarView = (ImageView) findViewById(R.id.avatar_player);
				// A null buffer leaves the image view as the layout has it.
				if (avatarBuffer != null) {
					avatarView.setImageBitmap(bitmapUtil.createBorderedAvatarBitmap(avatarBuffer));
					avatarView.setVisibility(View.VISIBLE);
				}
			}
		});
		
	}

	private void fetchOpponentAvatar(final BattlePlayer opponent) {
		doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<byte[]>() {
			@Override
			public byte[] doWorkInBackground() throws FeatureLockedException {
				return playerAvatarService.fetchAvatarForUser(opponent);
			}
		}, new ProgressBarEnabledUiWork<byte[]>() {
			@Override
			public void doWorkInForeground(byte[] avatarBuffer) {
				ImageView avatarView = (ImageView) findViewById(R.id.avatar_opponent);
				if (avatarBuffer != null) {
					avatarView.setImageBitmap(bitmapUtil.createBorderedAvatarBitmap(avatarBuffer));
					avatarView.setVisibility(View.VISIBLE);
				}
			}
		});
		
	}

	@Override
	protected boolean performFirstInit() {
		// A pending rejoin challenge is copied first and the slot emptied. Any extras read
		// afterwards overwrite its duration, and also its game type or username when those keys
		// are present.
		if (null != ChallengeBattleActivity.loadedBattleChallenge) {
			battleChallenge = ChallengeBattleActivity.loadedBattleChallenge;
			ChallengeBattleActivity.loadedBattleChallenge = null;
			gameDurationInMillis = battleChallenge.getMillisecondsPerGame();
			opponentUsername = battleChallenge.getOpponent().getUsername();
			gameType = battleChallenge.getGameType();
		}

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		if (extras != null) {
			// getLong yields 0 when the duration key is missing, which fails the check below.
			gameDurationInMillis = extras.getLong(BUNDLE_KEY_BATTLE_GAME_DURATION_ID);
			if (extras.containsKey(BUNDLE_KEY_BATTLE_GAME_TYPE_ID)) {
				gameType = (GameType) extras.getSerializable(BUNDLE_KEY_BATTLE_GAME_TYPE_ID);
			}
			if (extras.containsKey(BUNDLE_KEY_BATTLE_OPPONENT_USERNAME)) {
				opponentUsername = extras.getString(BUNDLE_KEY_BATTLE_OPPONENT_USERNAME);
			}
		}


		// Needs a positive duration and a non-blank username. For example, 300000 ms with a
		// username passes, while 0 ms or a blank name returns false; the game type is not checked.
		return gameDurationInMillis > 0 && StringUtils.isNotBlank(opponentUsername);
	}

	@Override
	public void onBattleChallengeAccepted(final BattleChallenge response) {
		// View changes are posted with runOnUiThread because the caller need not be on the UI
		// thread.
		PokerBattlePlusLogger.i("#onBattleChallengeAccepted : [" + response.getId() + "] for battle id [" + response.getAcceptedBattleMatch().getId() + "]");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The button is hidden and given an empty listener, so cancel can no longer delete
				// a challenge that was accepted.
				cancel_challenge_button.setVisibility(View.GONE);
				cancel_challenge_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				rematch_in_progress_indicator.setAlpha(0f);
				rematch_in_progress_indicator.setVisibility(View.GONE);
				rematch_requesting_label.setText("Challenge accepted. Loading game...");
				rematch_requesting_label.setTextAppearance(R.style.rematch_battle_requesting_label_accepted);
				
				// The 750 ms wait runs on its own thread so the UI thread stays free while the
				// accepted message shows. The battle start and finish are then posted back to the
				// UI thread.
				new Thread() {
					@Override
					public void run() {
						ThreadUtil.sleepFor(750L);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								BattleGameActivity.startBattle(ChallengeBattleActivity.this, response.getAcceptedBattleMatch());
								ChallengeBattleActivity.this.finish();
							}
						});
					};
				}.start();
			}
		});
	}

	@Override
	public void onBattleChallengeRejected(BattleChallenge response) {
		PokerBattlePlusLogger.i("#onBattleChallengeRejected : [" + response.getId() + "]");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// After a rejection the button only closes the screen; this path sends no delete
				// request.
				cancel_challenge_button.setText("Close");
				cancel_challenge_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ChallengeBattleActivity.this.finish();
					}
				});
				rematch_in_progress_indicator.setAlpha(0f);
				rematch_requesting_label.setText("Opponent rejected your challenge.");
				rematch_requesting_label.setTextAppearance(R.style.rematch_battle_requesting_label_rejected);
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.battle_challenge;
	}

	@Override
	protected int getScreenTitleResource() {
		return R.string.battle_challenge_default_title;
	}

	@Override
	protected boolean isHamburgerEnabledScreen() {
		return false;
	}

}
