/*
 * Shows both players for a challenge or rematch being accepted, sends the acceptance to the server
 * and, on success, opens the battle and closes itself. acceptRequest hands the challenge over
 * through a static field, which performFirstInit moves into the instance field before onCreate
 * renders names, ratings and the two avatars. Each onResume sends the acceptance in the
 * background. A null reply shows the no-connection prompt, whose retry repeats the same call,
 * while a real reply starts BattleGameActivity with the accepted match.
 */
package com.calnenia.pokerbattleplus.ui.battle.challenges;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.pokerbattleplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerbattleplus.R;
import com.calnenia.pokerbattleplus.battle.BattlePlayer;
import com.calnenia.pokerbattleplus.battle.FetchBattleService;
import com.calnenia.pokerbattleplus.battle.challenges.AcceptRematchRequestService;
import com.calnenia.pokerbattleplus.battle.challenges.BattleChallenge;
import com.calnenia.pokerbattleplus.player.avatar.PlayerAvatarService;
import com.calnenia.pokerbattleplus.trainer.renderer.BitmapUtil;
import com.calnenia.pokerbattleplus.ui.battle.BattleGameActivity;
import com.calnenia.pokerbattleplus.util.FeatureLockedException;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusGeneralListener;
import com.calnenia.pokerbattleplus.util.ProgressBarEnabledBackgroundWork;
import com.calnenia.pokerbattleplus.util.ProgressBarEnabledUiWork;

public class AcceptRematchBattleActivity extends AbstractPokerRangesPlusActivity {

	/**
	 * The challenge goes into the static hand-off slot rather than the intent, which carries no
	 * extras; the new screen collects it in performFirstInit.
	 */
	public static void acceptRequest(Activity sourceActivity, BattleChallenge battleChallenge) {
		loadedBattleChallenge = battleChallenge;
		sourceActivity.startActivity(new Intent(sourceActivity, AcceptRematchBattleActivity.class));
	}

	/**
	 * Holds a challenge only between acceptRequest and the next performFirstInit, which empties it
	 * so a later launch without a new request finds nothing.
	 */
	private static BattleChallenge loadedBattleChallenge;
	
	/**
	 * Set only by performFirstInit. onCreate and every background task dereference it, so it must
	 * be non-null by the time the code after super.onCreate runs.
	 */
	private BattleChallenge challenge;
	private TextView rematch_requesting_label;
	private AcceptRematchRequestService acceptRematchRequestService;
	private View battle_detail_content_container;
	private PlayerAvatarService playerAvatarService;
	private BitmapUtil bitmapUtil;
	private FetchBattleService fetchBattleService;
	private PollBattleRematchThread pollingThread;

	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		
		this.playerAvatarService = new PlayerAvatarService(this);
		this.bitmapUtil = new BitmapUtil(this);
		this.acceptRematchRequestService = new AcceptRematchRequestService(this);
		rematch_requesting_label = (TextView) findViewById(R.id.rematch_requesting_label);
		this.battle_detail_content_container = findViewById(R.id.battle_detail_content_container);

		// Names and ratings render straight from the challenge, while each avatar is loaded as a
		// separate background job that fills its own image view.
		renderPlayerDetails(challenge.getPlayer(), challenge.getOpponent());
		fetchPlayerAvatar();
		fetchOpponentAvatar();
		
		// Any source type other than REMATCH or CHALLENGE leaves the label with the layout's text.
		switch (challenge.getSourceType()) {
		case REMATCH:
			rematch_requesting_label.setText("Accepting rematch...");
			break;
		case CHALLENGE:
			rematch_requesting_label.setText("Accepting challenge...");
			break;
		}
		
		battle_detail_content_container.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume is the only caller, so the acceptance is sent on every resume until a
		// successful reply finishes this screen.
		acceptTheChallenge();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (null != pollingThread) {
			pollingThread.killSafely();
			pollingThread = null;
		}
	}
	
	private void acceptTheChallenge() {
		doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<BattleChallenge>() {
			@Override
			public BattleChallenge doWorkInBackground() throws FeatureLockedException {
				return new AcceptRematchRequestService(AcceptRematchBattleActivity.this).accept(challenge.getId());
			}
		}, new ProgressBarEnabledUiWork<BattleChallenge>() { 
			@Override
			public void doWorkInForeground(BattleChallenge battleRequestResponse) {
				// A null reply counts as a lost connection, and the prompt's listener sends the
				// same acceptance again.
				if (null == battleRequestResponse) {
					noInternetConnection(new PokerBattlePlusGeneralListener() {
						@Override
						public void onEvent() {
							acceptTheChallenge();
						}
					});					
				} else {
					// The accepted match in the reply starts the game screen, and finish drops
					// this screen from the back stack.
					BattleGameActivity.startBattle(AcceptRematchBattleActivity.this, battleRequestResponse.getAcceptedBattleMatch());
					AcceptRematchBattleActivity.this.finish();
				}
			}
			
		});
		
	}
	
	/**
	 * Clears both container backgrounds, labels the local player by username and the opponent by
	 * getYouDisplay, and shows each Elo as decimal text.
	 */
	private void renderPlayerDetails(BattlePlayer player, BattlePlayer opponent) {
		View player_container = findViewById(R.id.player_container);
		player_container.setBackgroundResource(android.R.color.transparent);

		View opponent_container = findViewById(R.id.opponent_container);
		opponent_container.setBackgroundResource(android.R.color.transparent);
		
		TextView playerLabel = (TextView) findViewById(R.id.training_game_battle_finished_username_label_player);
		playerLabel.setText(player.getUsername());
		TextView oppLabel = (TextView) findViewById(R.id.training_game_battle_finished_username_label_opponent);
		oppLabel.setText(opponent.getYouDisplay());
		
		TextView playerRating = (TextView) findViewById(R.id.training_game_battle_finished_rating_player);
		TextView oppRating = (TextView) findViewById(R.id.training_game_battle_finished_rating_opponent);

		playerRating.setText(String.valueOf(player.getElo()));
		oppRating.setText(String.valueOf(opponent.getElo()));
	}
	
	private void fetchPlayerAvatar() {
		doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<byte[]>() {
			@Override
			public byte[] doWorkInBackground() throws FeatureLockedException {
				return playerAvatarService.fetchAvatarForUser(challenge.getPlayer());
			}
		}, new ProgressBarEnabledUiWork<byte[]>() {
			@Override
			public void doWorkInForeground(byte[] avatarBuffer) {
				ImageView avatarView = (ImageView) findViewById(R.id.avatar_player);
				if (avatarBuffer != null) {
					avatarView.setImageBitmap(bitmapUtil.createBorderedAvatarBitmap(avatarBuffer));
					avatarView.setVisibility(View.VISIBLE);
				}
			}
		});
		
	}

	private void fetchOpponentAvatar() {
		doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<byte[]>() {
			@Override
			public byte[] doWorkInBackground() throws FeatureLockedException {
				return playerAvatarService.fetchAvatarForUser(challenge.getOpponent());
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
		if (null != AcceptRematchBattleActivity.loadedBattleChallenge) {
			this.challenge = AcceptRematchBattleActivity.loadedBattleChallenge;
			AcceptRematchBattleActivity.loadedBattleChallenge = null;
		}

		return null != challenge;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.accept_challenge;
	}

	@Override
	protected int getScreenTitleResource() {
		return R.string.accepting_rematch_default_title;
	}

	@Override
	protected boolean isHamburgerEnabledScreen() {
		return false;
	}

}
