package com.calnenia.pokerbattleplus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calnenia.pokerbattleplus.standin.GameServerStandIn;
import com.calnenia.pokerbattleplus.ui.battle.BattleHomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

/**
 * Does the Android host's part for the app under Robolectric: creates its content providers, runs
 * the main looper with its clock
 * in step with real time, runs the services the app starts, allows the permissions it asks for, starts the activities it asks for and
 * keeps them in a back stack, destroying finished ones and resuming the one below.
 */
public final class Host {
    /**
     * Milliseconds of real time that runUntil waits before failing.
     */
    public static final long TIMEOUT = 60_000;

    private final Application application = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int serviceStartId;

    /**
     * Starts the game server's stand-in first, since the app's brokers read its address once; then
     * creates the content providers that the manifest declares, as Android does when the app's
     * process starts, on a device whose shared storage is mounted (Robolectric's default is removed).
     */
    @SuppressWarnings("unchecked")
    public Host() {
        GameServerStandIn.shared();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo provider : info.providers) {
                // Each provider class must load from the test classpath; a missing one fails the
                // run.
                Robolectric.setupContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name), provider.authority);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity as the launcher would. */
    public <T extends Activity> T launch(Class<T> type) {
        return start(type, new Intent(application, type));
    }

    /** Starts the app from its launcher and runs until the home screen shows the guest account it made. */
    public HomeActivity home() {
        launch(BootstrapActivity.class);
        HomeActivity home = next(HomeActivity.class);
        // The field may be absent until the layout is set, and empty until the guest exists, so
        // both are checked.
        runUntil("the guest's profile", () -> home.findViewById(R.id.username_field) != null
                && !text(home, R.id.username_field).isEmpty());
        return home;
    }

    /** From the home screen, opens the battle home with five-second games chosen. */
    public BattleHomeActivity battleHome(HomeActivity home) {
        home.findViewById(R.id.play_button).performClick();
        BattleHomeActivity battleHome = next(BattleHomeActivity.class);
        battleHome.findViewById(R.id.filter_game_duration_in_millis_5).findViewById(R.id.checkebox_bg).performClick();
        return battleHome;
    }

    /** Runs until the app asks for an activity, which must be of the given type, and starts it. */
    public <T extends Activity> T next(Class<T> type) {
        Intent[] started = new Intent[1];
        // Takes the intent off the queue, so the same start is never seen twice.
        runUntil("start of " + type.getSimpleName(), () -> (started[0] = shadowOf(application).getNextStartedActivity()) != null);
        // Fails if the app first started a different activity.
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return start(type, started[0]);
    }

    /** The text of a TextView under the root view. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of a TextView on the activity's screen. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The activity in front. */
    public Activity top() {
        // The head of the deque is the front, since new activities are pushed there.
        return stack.peek().get();
    }

    /** The user leaves the app and comes back to the activity in front. */
    public void pauseAndResume() {
        // A full pause, stop, restart and resume cycle, so the activity's onResume logic runs
        // again.
        stack.peek().pause().stop().restart().resume();
    }

    /** Presses back on the activity in front. */
    public void back() {
        top().onBackPressed();
        // Lets the main looper handle what the press posted.
        runFor(100);
    }

    public void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        runUntil(millis + " ms", () -> System.currentTimeMillis() >= end);
    }

    public void runUntil(String what, BooleanSupplier condition) {
        long start = System.currentTimeMillis();
        long last = start;
        while (true) {
            long now = System.currentTimeMillis();
            // Advances the looper clock by the real time elapsed since the last round, keeping the
            // two in step; 12 ms passed gives a 12 ms idle.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            // Services, permissions and finished activities are handled before the condition is
            // tested, so it sees their effects.
            runStartedServices();
            allowRequestedPermissions();
            closeFinishedActivity();
            if (condition.getAsBoolean()) {
                return;
            }
            // Tested after the condition, so a condition that holds right at the deadline still
            // passes.
            if (now - start > TIMEOUT) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            try {
                // A short real-time pause lets background threads, such as the bootstrap
                // service's, make progress.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.peek();
            below.pause().stop();
            // An activity that finished while starting the next one is destroyed rather than kept
            // below.
            if (below.get().isFinishing()) {
                stack.pop().destroy();
            }
        }
        // setup() runs create, start, post-create, resume and visible, as a real launch does.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        stack.push(controller);
        return controller.get();
    }

    private void closeFinishedActivity() {
        if (stack.isEmpty() || !stack.peek().get().isFinishing()
                || shadowOf(application).peekNextStartedActivity() != null) {
            return;
        }
        stack.pop().pause().stop().destroy();
        if (!stack.isEmpty()) {
            // Restart before resume, as when returning to a stopped activity.
            stack.peek().restart().resume();
        }
    }

    /** Answers the system's permission dialog as a user who allows; the dialog pauses the activity under it. */
    private void allowRequestedPermissions() {
        Intent intent = shadowOf(application).peekNextStartedActivity();
        if (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            // Consumed here, so next() never takes the permission dialog for the started activity.
            shadowOf(application).getNextStartedActivity();
            stack.peek().pause();
            shadowOf(application).grantPermissions(intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
            stack.peek().resume();
        }
    }

    @SuppressWarnings("unchecked")
    private void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(application).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                // Start ids count up across all services, so each start gets a new one.
                Robolectric.buildService(type, intent).create().startCommand(0, ++serviceStartId);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }
}
