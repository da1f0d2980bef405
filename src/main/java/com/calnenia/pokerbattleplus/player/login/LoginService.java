/*
 * Keeps the logged-in player's profile in a private SharedPreferences file and calls the login
 * endpoint through the server broker. createNewUser and login both request battle/user/login,
 * parse the JSON reply into a BattlePlayer and store it with saveLogin; getLogin rebuilds a
 * BattlePlayer from the stored fields. A player counts as logged in only while a non-blank
 * username is stored. The guest flag is stored separately: it defaults to true, login clears it
 * and logout sets it back. Every write uses commit, so it completes before the method returns.
 */
package com.calnenia.pokerbattleplus.player.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;

import com.calnenia.pokerbattleplus.battle.BattlePlayer;
import com.calnenia.pokerbattleplus.broker.NoServerContentException;
import com.calnenia.pokerbattleplus.broker.PokerBattleServerBroker;
import com.calnenia.pokerbattleplus.cloudmessaging.FirebaseRemoteConfigInitializer;
import com.calnenia.pokerbattleplus.util.JsonHandler;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;

public class LoginService {

	private static final String LOGIN_PATH = "battle/user/login";
	private static final String PREFERENCE_FILE = "com.calnenia.pokerbattleplus.player.login.LoginService";
	private static final String KEY_LOGIN_USERNAME = "KEY_LOGIN_USERNAME";
	private static final String KEY_LOGIN_ID = "KEY_LOGIN_ID";
	private static final String KEY_LOGIN_CREATED_TIME_MILLIS = "KEY_LOGIN_CREATED_TIME_MILLIS";
	private static final String KEY_LOGIN_ELO = "KEY_LOGIN_ELO";
	private static final String KEY_LOGIN_AVATAR_PROVIDED = "KEY_LOGIN_AVATAR_PROVIDED";
	private static final String KEY_IS_GUEST_ACCOUNT = "KEY_IS_GUEST_ACCOUNT";

	private final Context context;
	private final PokerBattleServerBroker pokerBattleServerBroker;

	public LoginService(Context context) {
		this.context = context;
		pokerBattleServerBroker = new PokerBattleServerBroker(context);
	}

	public boolean isGuestAccountStatus() {
		// The true default makes a fresh install, with nothing stored yet, count as a guest.
		return getPreferences().getBoolean(KEY_IS_GUEST_ACCOUNT, true);
	}

	public void setGuestAccountStatus(boolean guest) {
		Editor editor = getPreferences().edit();
		editor.putBoolean(KEY_IS_GUEST_ACCOUNT, guest);
		editor.commit();
	}

	/**
	 * Registers a new account under a random username without changing the guest flag. Returns
	 * null when the server returns no content.
	 */
	public BattlePlayer createNewUser() {
		try {
			// random 9-character lowercase alphanumeric username
			String randomUsername = RandomStringUtils.randomAlphanumeric(9).toLowerCase();

			// The random name is alphanumeric only, so it needs no URL encoding, unlike the
			// user-supplied values in login.
			String path = LOGIN_PATH + "?u=" + randomUsername;
			String simpleContent = pokerBattleServerBroker.fetchSimpleContent(path);
			BattlePlayer battlePlayer = JsonHandler.fromJson(simpleContent, BattlePlayer.class);
			saveLogin(battlePlayer);
			return battlePlayer;
		} catch (NoServerContentException e) {
			PokerBattlePlusLogger.w("Failed to create new user with error: [" + e.getMessage() + "]", e);
			return null;
		}
	}

	public BattlePlayer login(String username, String password) {
		try {
			// Uri.encode escapes reserved characters, so a value such as a&b stays one parameter
			// instead of splitting the query.
			String path = LOGIN_PATH + "?u=" + Uri.encode(username) + "&p=" + Uri.encode(password);
			String simpleContent = pokerBattleServerBroker.fetchSimpleContent(path);
			BattlePlayer battlePlayer = JsonHandler.fromJson(simpleContent, BattlePlayer.class);
			saveLogin(battlePlayer);
			// Reached only when the server answered, so a failed login leaves the guest flag
			// unchanged.
			setGuestAccountStatus(false);
			return battlePlayer;
		} catch (NoServerContentException e) {
			PokerBattlePlusLogger.w("Failed to log in [" + username + "] with error: [" + e.getMessage() + "]", e);
			return null;
		}
	}

	/**
	 * Any missing field falls back to a default: the current time, id 0, elo 0 or no avatar.
	 */
	public BattlePlayer getLogin() {
		if (isLoggedIn()) {
			String username = getPreferences().getString(KEY_LOGIN_USERNAME, null);
			long createdTimeMillis = getPreferences().getLong(KEY_LOGIN_CREATED_TIME_MILLIS, System.currentTimeMillis());
			long id = getPreferences().getLong(KEY_LOGIN_ID, 0L);
			int elo = getPreferences().getInt(KEY_LOGIN_ELO, 0);
			boolean avatarProvided = getPreferences().getBoolean(KEY_LOGIN_AVATAR_PROVIDED, false);
			return new BattlePlayer(id, username, elo, createdTimeMillis, avatarProvided);
		}
		return null;
	}

	/**
	 * A missing or whitespace-only username both count as logged out.
	 */
	public boolean isLoggedIn() {
		String string = getPreferences().getString(KEY_LOGIN_USERNAME, null);
		return StringUtils.isNotBlank(string);
	}

	/**
	 * newElo must not be null, because putInt unboxes it to an int.
	 */
	public void updateElo(Integer newElo) {
		Editor editor = getPreferences().edit();
		editor.putInt(KEY_LOGIN_ELO, newElo);
		editor.commit();
	}

	/**
	 * user must not be null, since every getter is called on it. Remote Config is initialized only
	 * after the profile has been committed.
	 */
	public void saveLogin(BattlePlayer user) {
		Editor editor = getPreferences().edit();
		editor.putString(KEY_LOGIN_USERNAME, user.getUsername());
		editor.putLong(KEY_LOGIN_ID, user.getId());
		editor.putLong(KEY_LOGIN_CREATED_TIME_MILLIS, user.getCreateTimeInMillis());
		editor.putInt(KEY_LOGIN_ELO, user.getElo());
		editor.putBoolean(KEY_LOGIN_AVATAR_PROVIDED, user.isAvatarProvided());
		editor.commit();
		FirebaseRemoteConfigInitializer.initialize(context);
	}

	/**
	 * Removes only the profile keys, then sets the guest flag back to true in a second commit.
	 */
	public void logout() {
		Editor editor = getPreferences().edit();
		editor.remove(KEY_LOGIN_USERNAME);
		editor.remove(KEY_LOGIN_ID);
		editor.remove(KEY_LOGIN_CREATED_TIME_MILLIS);
		editor.remove(KEY_LOGIN_ELO);
		editor.remove(KEY_LOGIN_AVATAR_PROVIDED);
		editor.commit();
		setGuestAccountStatus(true);
	}

	/**
	 * Opens the same private preference file on each call, so every method reads and writes one
	 * shared store.
	 */
	private SharedPreferences getPreferences() {
		return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
	}

}
