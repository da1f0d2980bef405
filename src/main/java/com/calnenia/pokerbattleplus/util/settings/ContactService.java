/*
 * Builds email drafts for feedback and for list subscription, each ending in a block of diagnostic
 * details. sendFeedback and subscribe both fill a send intent with fixed recipients and a subject
 * and greeting that carry the app name. Each then appends the text from createMetadataInfo and
 * shows a chooser, so the user picks the mail client. The metadata block gathers the package
 * version, the logged-in user, OS and device data, the installer and the install age from
 * LicenseRegistry.
 */
package com.calnenia.pokerbattleplus.util.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.calnenia.pokerbattleplus.R;
import com.calnenia.pokerbattleplus.player.login.LoginService;
import com.calnenia.pokerbattleplus.util.LicenseRegistry;

import java.util.Date;

public class ContactService {

    private final Activity activity;
    private final LicenseRegistry licenseRegistry;
    private final String appName;
    private final LoginService loginService;

    /**
     * The app name and all helpers are resolved once here, so both email methods reuse them for
     * the life of this object.
     */
    public ContactService(Activity activity) {
        this.activity = activity;
        this.licenseRegistry = new LicenseRegistry(activity);
        this.appName = activity.getString(R.string.app_name);
        this.loginService = new LoginService(activity);
    }

    public void sendFeedback() {
        Intent i = new Intent(Intent.ACTION_SEND);
        String[] TO = {"info@studio.example"};
        String[] CC = {"support@studio.example"};

        i.setType("plain/text");
        i.putExtra(Intent.EXTRA_EMAIL, TO);
        i.putExtra(Intent.EXTRA_CC, CC);
        i.putExtra(Intent.EXTRA_SUBJECT, appName + " Feedback (Android)");
        // The run of blank lines leaves room for the user to type between the greeting and the
        // metadata block.
        i.putExtra(Intent.EXTRA_TEXT, "Hi!\n\nHere is my feedback regarding " + appName + ": \n\n\n\n\n\n\n"
        + createMetadataInfo() + "\n");
        // A chooser is shown on every call, so the user picks a client even if a default mail app
        // is set.
        activity.startActivity(Intent.createChooser(i, "Choose your Email client"));
    }

    public void subscribe() {
        Intent i = new Intent(Intent.ACTION_SEND);
        String[] TO = {"info@studio.example"};
        String[] CC = {"support@studio.example"};

        i.setType("plain/text");
        i.putExtra(Intent.EXTRA_EMAIL, TO);
        i.putExtra(Intent.EXTRA_CC, CC);
        i.putExtra(Intent.EXTRA_SUBJECT, appName + " Subscribe (Android)");
        i.putExtra(Intent.EXTRA_TEXT, "Hi!\n\nPlease subscribe me to your list.\n\n\n\n\n\n\n"
                + createMetadataInfo() + "\n");
        activity.startActivity(Intent.createChooser(i, "Choose your Email client"));
    }

    /**
     * Returns a multi-line block that opens with a dashed separator; the last line has no trailing
     * newline, so both callers append one.
     */
    public String createMetadataInfo() {
        PackageInfo pInfo = null;
        String version;
        int verCode = -1;
        // If the package lookup throws, version becomes "not available" and verCode keeps -1, so
        // the line reads "version: not available (-1)".
        try {
            pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            version = pInfo.versionName;
            verCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "not available";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("---------------------------------------------\n");
        // getLogin() is called once for the id and again for the username.
        sb.append("userid: " + loginService.getLogin().getId()+"\n");
        sb.append("username: " + loginService.getLogin().getUsername() + "\n");
        sb.append("version: " + version + " (" + verCode + ")" + "\n");
        sb.append("server: 6" + "\n");
        // Build.VERSION.RELEASE is the device's Android release string.
        sb.append("bundle version " + Build.VERSION.RELEASE + "\n");
        sb.append("model: " + Build.MODEL + "(" + Build.DEVICE + ")" + "\n");
        // The installer name can be null, which string concatenation prints as "null".
        sb.append("source: " + PirateUtil.getInstallationSource(activity) + "\n");
        sb.append("days: " + licenseRegistry.getDaysInstalled() + "\n");
        sb.append("up: " + false + "\n");
        // The installation time is passed to Date as epoch milliseconds and printed with
        // Date.toString in the device's default time zone.
        sb.append("o: [" + new Date(licenseRegistry.getInstallationTime()) + "]");
        return sb.toString();
    }
}
