/*
 * Runs through the settings screen in one test. It waits until home has put the past battles in
 * the web cache, opens settings from the drawer, checks the version, and clears the caches. It
 * then taps each about-us row and checks the intent through the started and chosen helpers. The
 * rate row is tapped twice: first it opens the store uri, then, with activity checking on and only
 * a browser resolving the store web page, it opens that page. The test ends with the easter egg
 * and the credits screen.
 */
package com.calnenia.pokerbattleplus.ui.settings;

import static com.calnenia.pokerbattleplus.Host.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.calnenia.pokerbattleplus.HomeActivity;
import com.calnenia.pokerbattleplus.Host;
import com.calnenia.pokerbattleplus.R;
import com.calnenia.pokerbattleplus.broker.cache.WebServiceCacheService;
import com.calnenia.pokerbattleplus.player.login.LoginService;
import com.calnenia.pokerbattleplus.util.LicenseRegistry;
import com.calnenia.pokerbattleplus.util.settings.RatingsRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SettingsRowsTest {

    @Test
    public void settingsClearsCachesAndEachAboutUsRowStartsItsIntent() {
        Host host = new Host();
        HomeActivity home = host.home();
        LoginService login = new LoginService(home);
        WebServiceCacheService webCache = new WebServiceCacheService(home);
        // The web cache is keyed by this request path, with the player's id and a match count of
        // 20.
        String pastBattles = "battle/user/latestBattles?uid=" + login.getLogin().getId() + "&mc=20";
        // Waits for home's fetch to be cached, so clearing later has an entry to remove.
        host.runUntil("past battles in the web cache", () -> webCache.getByPath(pastBattles) != null);
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        // Gives the drawer 300 ms to open before its settings entry is tapped.
        host.runFor(300);
        home.findViewById(R.id.menu_settings).performClick();
        SettingsActivity settings = host.next(SettingsActivity.class);
        assertEquals("2.2.0 (30)", text(settings, R.id.settings_versionnumber));

        settings.findViewById(R.id.settings_clear_webcache).performClick();
        host.runUntil("the toast", () -> "Successfully cleared all caches.".equals(ShadowToast.getTextOfLatestToast()));
        // After clearing, the past battles entry is gone.
        assertNull(webCache.getByPath(pastBattles));

        // Sets the installer package, so the mail body reports it as the source.
        settings.getPackageManager().setInstallerPackageName(settings.getPackageName(), "com.android.vending");
        Intent mail = chosen(settings, R.id.profile_card_about_us_email);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"info@studio.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body is passed as the message, so a failure prints it. It must end with the
        // installation time in Date's toString form inside brackets.
        assertTrue(body, body.contains("username: " + login.getLogin().getUsername() + "\n")
                && body.contains("source: com.android.vending\n")
                && body.endsWith("o: [" + new Date(new LicenseRegistry(settings).getInstallationTime()) + "]\n"));

        assertEquals(Uri.parse("market://details?id=com.calnenia.pokerbattleplus"), started(settings, R.id.profile_card_about_us_rate).getData());
        // Tapping the rate row also records that the player has rated.
        assertTrue(new RatingsRegistry(settings).hasRated());
        // With no store app, only a browser, the store's web page opens.
        Intent storePage = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.calnenia.pokerbattleplus"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(storePage, browser);
        // With checkActivities on, Robolectric makes startActivity throw for intents nothing
        // resolves, so the store uri fails and the app falls back to the web page registered
        // above.
        shadowOf(settings.getApplication()).checkActivities(true);
        assertEquals(storePage.getData(), started(settings, R.id.profile_card_about_us_rate).getData());
        // Turned off again, so the later rows start their intents without a resolver.
        shadowOf(settings.getApplication()).checkActivities(false);
        assertTrue(chosen(settings, R.id.profile_card_about_us_share).getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.calnenia.pokerbattleplus"));
        assertEquals(Uri.parse("https://studio.example"), started(settings, R.id.profile_card_about_us_web).getData());
        assertEquals(Uri.parse("https://www.facebook.com/studio.example"), started(settings, R.id.profile_card_about_us_facebook).getData());

        View easterEgg = settings.findViewById(R.id.easter_egg);
        // Ten taps arm the easter egg; after them the first two long clicks are not handled and
        // the third triggers the toast.
        for (int tap = 0; tap < 10; tap++) {
            easterEgg.performClick();
        }
        assertFalse(easterEgg.performLongClick());
        assertFalse(easterEgg.performLongClick());
        assertTrue(easterEgg.performLongClick());
        assertEquals("Easter Egg triggered", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.profile_card_about_us_credits).performClick();
        assertEquals("Credits", host.next(CreditActivity.class).getSupportActionBar().getTitle());
    }

    /** Taps the row and returns the intent it started. */
    private static Intent started(Activity activity, int row) {
        activity.findViewById(row).performClick();
        // getNextStartedActivity takes the oldest intent not yet read, so each call consumes one
        // started intent.
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    /** Taps the row and returns the intent it offers in a chooser. */
    private static Intent chosen(Activity activity, int row) {
        // The row must start a chooser; the intent it offers is unwrapped from EXTRA_INTENT.
        Intent chooser = started(activity, row);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
