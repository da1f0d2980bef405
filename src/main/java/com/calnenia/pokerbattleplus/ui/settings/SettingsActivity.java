/*
 * Builds the settings screen from a version label and an about-us card. The card's buttons open
 * social pages, feedback, rating, sharing, credits and a subscribe action. There is also a
 * background cache-clearing button, a hidden entry to a stub game screen, a tap-count trigger and
 * a logout button. The share, rate, contact and login services are created in onCreate before any
 * listener that calls them is installed. Logout is wired again on every onResume, and a confirmed
 * logout clears caches and closes the screen.
 */
package com.calnenia.pokerbattleplus.ui.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calnenia.pokerbattleplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerbattleplus.R;
import com.calnenia.pokerbattleplus.player.login.LoginService;
import com.calnenia.pokerbattleplus.ui.util.RenderStubGameActivity;
import com.calnenia.pokerbattleplus.util.FeatureLockedException;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;
import com.calnenia.pokerbattleplus.util.ProgressBarEnabledBackgroundWork;
import com.calnenia.pokerbattleplus.util.ProgressBarEnabledUiWork;
import com.calnenia.pokerbattleplus.util.ThirdPartyOpenUtil;
import com.calnenia.pokerbattleplus.util.settings.ContactService;
import com.calnenia.pokerbattleplus.util.settings.RateMeService;
import com.calnenia.pokerbattleplus.util.settings.ShareService;

import java.text.MessageFormat;

public class SettingsActivity extends AbstractPokerRangesPlusActivity {

    private ShareService shareService;
    private RateMeService rateMeService;
    private ContactService contactService;
    private LoginService loginService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shareService = new ShareService(this);
        rateMeService = new RateMeService(this);
        contactService = new ContactService(this);
        loginService = new LoginService(this);

        setupEasterEggTapping();

        configureVersionNumber();

        loadAboutUsCard();


        findViewById(R.id.settings_clear_webcache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cache clearing runs off the UI thread behind a progress bar, and the toast
                // appears only after it returns.
                doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<Void>() {
                    @Override
                    public Void doWorkInBackground() throws FeatureLockedException {
                        clearCacheToForceRefresh();
                        return null;
                    }
                }, new ProgressBarEnabledUiWork<Void>() {

                    @Override
                    public void doWorkInForeground(Void result) {
                        Toast.makeText(SettingsActivity.this, "Successfully cleared all caches.", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }
        });

        View openStub = findViewById(R.id.open_stub);
        openStub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, RenderStubGameActivity.class));
            }
        });

        // The stub entry gets its listener but is hidden straight after, so it receives no taps
        // unless made visible again.
        openStub.setVisibility(View.GONE);

    }

    private void loadAboutUsCard() {

        // Inflated with no parent and attached to about_us_container at the end of this method.
        View baseView = getLayoutInflater().inflate(R.layout.profile_card_about_us, null);

        try {
            TextView versionText = (TextView) baseView.findViewById(R.id.profile_card_about_us_version_name);
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Shows the letter v, the version name, then the version code in parentheses. A lookup
            // failure is only printed, and the text keeps its layout default.
            versionText.setText("v" + pinfo.versionName + " (" + pinfo.versionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        baseView.findViewById(R.id.profile_card_about_us_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThirdPartyOpenUtil.openFacebookPage(SettingsActivity.this);
            }
        });

        baseView.findViewById(R.id.profile_card_about_us_web).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThirdPartyOpenUtil.openWebpage(SettingsActivity.this);
            }
        });

        baseView.findViewById(R.id.profile_card_about_us_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactService.sendFeedback();
            }
        });

        baseView.findViewById(R.id.profile_card_about_us_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateMeService.rate();
            }
        });

        baseView.findViewById(R.id.profile_card_about_us_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareService.shareApp();
            }
        });

        baseView.findViewById(R.id.profile_card_about_us_credits).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, CreditActivity.class));
            }
        });

        baseView.findViewById(R.id.profile_card_about_us_subscribe_to_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactService.subscribe();
            }
        });

        // white star == 2B50
        ((TextView) baseView.findViewById(R.id.find_us_credits_emoji)).setText(new String(Character.toChars(11088)));
        ((TextView) baseView.findViewById(R.id.profile_card_about_us_rate_emoji)).setText(new String(Character.toChars(11088)));

        // Each find_us string is used as a MessageFormat pattern whose first argument receives the
        // app name. Under MessageFormat rules, a single quote in those strings starts a quoted
        // section.
        String applicationName = getString(R.string.app_name);

        ((TextView) baseView.findViewById(R.id.find_us_facebook))
                .setText(MessageFormat
                        .format(getString(R.string.about_us_find_facebook), applicationName));

        ((TextView) baseView.findViewById(R.id.find_us_web))
                .setText(MessageFormat.format(
                        getString(R.string.about_us_find_web), applicationName));

        ((TextView) baseView.findViewById(R.id.find_us_feedback))
                .setText(MessageFormat
                        .format(getString(R.string.about_us_find_feedback), applicationName));

        ((TextView) baseView.findViewById(R.id.find_us_friends))
                .setText(MessageFormat
                        .format(getString(R.string.about_us_find_share), applicationName));

        ((TextView) baseView.findViewById(R.id.find_us_rate))
                .setText(MessageFormat.format(
                        getString(R.string.about_us_find_rate), applicationName));

        // removeAllViews before addView means a repeated call replaces the card instead of
        // stacking a second one.
        ViewGroup container = (ViewGroup) findViewById(R.id.about_us_container);
        container.removeAllViews();
        container.addView(baseView);
    }

    /**
     * These counters belong to this activity instance and are never reset, so taps accumulate
     * until the activity is recreated.
     */
    private int easterEggTappedCounter = 0;
    private int easterEggLongTappedCounter = 0;

    private void setupEasterEggTapping() {
        View easterEgg = findViewById(R.id.easter_egg);

        easterEgg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                easterEggTappedCounter++;

                PokerBattlePlusLogger.d("Easter egg easterEggTappedCounter at [" + easterEggTappedCounter + "]");
            }
        });

        easterEgg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                easterEggLongTappedCounter++;
                PokerBattlePlusLogger.d("Easter egg easterEggLongTappedCounter count at ["
                        + easterEggLongTappedCounter + "]");

                // The check runs only on a long press. After ten taps, the third long press
                // triggers it; if three long presses came first, the next long press after the
                // tenth tap does. Every long press after that shows the toast again.
                if (easterEggTappedCounter >= 10 && easterEggLongTappedCounter >= 3) {

                    Toast.makeText(SettingsActivity.this, "Easter Egg triggered", Toast.LENGTH_SHORT)
                            .show();

                    return true;
                }
                // Below the thresholds the long press is left unconsumed.
                return false;
            }
        });
    }

    private void configureVersionNumber() {
        TextView version = (TextView) findViewById(R.id.settings_versionnumber);
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Same version text as the about-us card but without the leading v.
            version.setText(pinfo.versionName + " (" + pinfo.versionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-installs the logout listener each time the screen returns to the foreground.
        refreshLoginButtons();
    }

    private void refreshLoginButtons() {
        View settingsAccountLogout = findViewById(R.id.settings_account_logout);

        settingsAccountLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With setCancelable false, back and outside taps do not close the dialog, so the
                // user must pick Yes or No.
                new AlertDialog.Builder(SettingsActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                        .setTitle("Logout")
                        .setMessage("Are you sure you want to logout?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Here logout, cache clearing and the listener refresh all run on
                                // the UI thread inside the dialog callback.
                                loginService.logout();
                                clearCacheToForceRefresh();
                                refreshLoginButtons();
                                Toast.makeText(
                                        SettingsActivity.this,
                                        "You have been logged out. You will now be on a guest account.",
                                        Toast.LENGTH_LONG).show();


                                // Closes settings after the toast is queued, so the message stays
                                // visible on the screen beneath.
                                finish();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.settings;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.settings_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

}
