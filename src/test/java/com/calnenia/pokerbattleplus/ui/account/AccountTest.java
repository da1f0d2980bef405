/*
 * Exercises account changes through the screens, starting from the guest each Host begins with. It
 * covers sign-up from the account hub, a login refused locally for a short name, a login refused
 * by the server for a wrong password, and logout from settings. Each test checks the screens and
 * also the stored login read through LoginService, comparing it against players recorded by
 * GameServerStandIn. That server is shared across tests, so names are made unique with
 * System.nanoTime.
 */
package com.calnenia.pokerbattleplus.ui.account;

import static com.calnenia.pokerbattleplus.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.calnenia.pokerbattleplus.HomeActivity;
import com.calnenia.pokerbattleplus.Host;
import com.calnenia.pokerbattleplus.R;
import com.calnenia.pokerbattleplus.battle.player.FetchBattlePlayerService;
import com.calnenia.pokerbattleplus.player.login.LoginService;
import com.calnenia.pokerbattleplus.standin.GameServerStandIn;
import com.calnenia.pokerbattleplus.ui.settings.LoginActivity;
import com.calnenia.pokerbattleplus.ui.settings.SettingsActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sign up, log in and log out, from the home screen of a new guest. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The shared server keeps players created by earlier tests, which is why new names get a
     * time-based suffix.
     */
    private final GameServerStandIn server = GameServerStandIn.shared();
    private final Host host = new Host();
    private HomeActivity home;
    private String guest;

    @Before
    public void startAsGuest() {
        home = host.home();
        // The guest name shown on home is the baseline the tests use to tell whether the login
        // changed.
        guest = text(home, R.id.username_field);
    }

    @Test
    public void signUpFromTheHubMakesANonGuestLogin() {
        home.findViewById(R.id.signup_button).performClick();
        host.next(AccountHomeActivity.class).findViewById(R.id.account_home_signup_button).performClick();
        SignUpActivity signUp = host.next(SignUpActivity.class);
        // nanoTime modulo 100000 adds up to five digits, e.g. "alice4217", so repeated runs
        // against the shared server are unlikely to clash on a name.
        String name = "alice" + System.nanoTime() % 100000;
        ((TextView) signUp.findViewById(R.id.login_username)).setText(name);
        ((TextView) signUp.findViewById(R.id.login_password)).setText("secret12");
        signUp.findViewById(R.id.submit_button).performClick();

        // The sign-up screen closes, then the hub, and home shows the account.
        host.runUntil("home with the new name", () -> host.top() == home && name.equals(text(home, R.id.username_field)));
        LoginService login = new LoginService(home);
        // The stored login must no longer be a guest, must carry the id the server gave this name,
        // and home must hide its sign-up button.
        assertFalse(login.isGuestAccountStatus());
        assertEquals(server.playerNamed(name).getId(), login.getLogin().getId());
        assertEquals(View.GONE, home.findViewById(R.id.signup_button).getVisibility());
    }

    @Test
    public void aShortNameIsRefusedOnItsFieldAndNothingIsSent() {
        home.findViewById(R.id.signup_button).performClick();
        host.next(AccountHomeActivity.class).findViewById(R.id.account_home_login_button).performClick();
        LoginActivity login = host.next(LoginActivity.class);
        ((TextView) login.findViewById(R.id.login_username)).setText("ab");
        ((TextView) login.findViewById(R.id.login_password)).setText("secret12");
        login.findViewById(R.id.login_button).performClick();
        // Running half a second gives any request that had been sent time to land, so the absence
        // of player "ab" below means nothing was sent.
        host.runFor(500);

        assertEquals("Username must contain at least 3 characters",
                String.valueOf(((TextInputLayout) login.findViewById(R.id.login_username_container)).getError()));
        // Only the username field carries an error; the eight-character password passes.
        assertNull(((TextInputLayout) login.findViewById(R.id.login_password_container)).getError());
        assertNull(server.playerNamed("ab"));
        assertEquals(login, host.top());
        assertEquals(guest, new LoginService(login).getLogin().getUsername());
    }

    @Test
    public void anotherPlayersNameWithAWrongPasswordIsRefused() {
        String rival = "rival" + System.nanoTime() % 100000;
        new FetchBattlePlayerService(home).fetchByUsername(rival);
        home.findViewById(R.id.signup_button).performClick();
        host.next(AccountHomeActivity.class).findViewById(R.id.account_home_login_button).performClick();
        LoginActivity login = host.next(LoginActivity.class);
        ((TextView) login.findViewById(R.id.login_username)).setText(rival);
        ((TextView) login.findViewById(R.id.login_password)).setText("secret12");
        login.findViewById(R.id.login_button).performClick();
        // The loading overlay going away marks the server's answer; after it the login screen
        // stays on top and the guest login is unchanged.
        host.runUntil("the server's answer", () -> login.findViewById(R.id.full_screen_loading_container).getVisibility() == View.GONE);

        assertEquals(login, host.top());
        assertEquals(guest, new LoginService(login).getLogin().getUsername());
        assertTrue(new LoginService(login).isGuestAccountStatus());
    }

    @Test
    public void loggingOutInSettingsLeadsHomeToMakeANewGuest() {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_settings, 0);
        SettingsActivity settings = host.next(SettingsActivity.class);
        settings.findViewById(R.id.settings_account_logout).performClick();
        // Logout asks for confirmation first; pressing the positive button confirms it.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Home must be in front with its username field present, showing a name other than the old
        // guest's.
        host.runUntil("home with a new guest", () -> host.top() == home && home.findViewById(R.id.username_field) != null
                && !guest.equals(text(home, R.id.username_field)));
        String newGuest = text(home, R.id.username_field);
        assertTrue(new LoginService(home).isGuestAccountStatus());
        assertEquals(newGuest, server.playerNamed(newGuest).getUsername());
        // The new guest is a separate player on the server, and the old guest's record is still
        // there.
        assertNotEquals(server.playerNamed(guest).getId(), server.playerNamed(newGuest).getId());
    }
}
