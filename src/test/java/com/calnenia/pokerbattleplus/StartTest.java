/*
 * Checks the first start end to end: the splash runs into the home screen, which shows a guest
 * account that the shared game server also knows by the same id. It also checks that the install
 * time is recorded and that the online player count loads. The server's player count is read
 * before the app is launched, so the new guest shows as one more player.
 */
package com.calnenia.pokerbattleplus;

import static com.calnenia.pokerbattleplus.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.calnenia.pokerbattleplus.battle.BattlePlayer;
import com.calnenia.pokerbattleplus.player.login.LoginService;
import com.calnenia.pokerbattleplus.standin.GameServerStandIn;
import com.calnenia.pokerbattleplus.util.LicenseRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashLeadsToHomeWithANewGuestMadeOnTheServer() {
        GameServerStandIn server = GameServerStandIn.shared();
        Host host = new Host();
        int players = server.playerCount();
        // The notification permission dialog pauses and resumes home while the guest is made.
        HomeActivity home = host.home();
        LoginService loginService = new LoginService(home);
        BattlePlayer guest = loginService.getLogin();
        assertEquals(guest.getUsername(), text(home, R.id.username_field));
        assertEquals(guest.getId(), server.playerNamed(guest.getUsername()).getId());
        assertTrue(loginService.isGuestAccountStatus());
        assertTrue(new LicenseRegistry(home).getInstallationTime() > 0);

        host.runUntil("players online", () -> home.findViewById(R.id.currently_playing_loading_container).getVisibility() == View.GONE);
        assertTrue(Integer.parseInt(text(home, R.id.home_players_currently_playing_value)) >= 1);
        // Exactly one player must be added, so a start that registered the guest twice fails here.
        assertEquals(players + 1, server.playerCount());
    }
}
