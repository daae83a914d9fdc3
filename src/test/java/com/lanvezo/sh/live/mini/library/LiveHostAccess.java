package com.lanvezo.sh.live.mini.library;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.CompoundButton;

import com.lanvezo.sh.live.mini.library.base.util.PreferenceUtil;
import com.lanvezo.sh.live.mini.library.operation.home.MainActivity;
import com.lanvezo.sh.live.mini.library.operation.login.StartActivity;
import com.lanvezo.sh.live.mini.library.out.BesTVLiveMiniStart;
import com.lanvezo.sh.live.mini.library.out.IInitResultListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host app's part in the tests: it opens the module as io.melletec BestvActivity does
 * (miniInit with the application context, then goToBesTVLiveApp with the session id, the login
 * phone), and lets the app's code run until a screen shows.
 */
public final class LiveHostAccess {

    /** The module's screens that the test opened, newest first. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private LiveHostAccess() {
    }

    /** Each opened screen's caller and the intent that opened it. */
    private static final Map<Activity, Object[]> starters = new HashMap<>();

    /** Hands a finished screen's result to the screen that started it, as Android does. */
    public static void returnResult(Activity finished) {
        Object[] starter = starters.get(finished);
        shadowOf((Activity) starter[0]).receiveResult((Intent) starter[1], shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** Closes the screens that the test opened, as the user leaving the module does. */
    public static void closeAll() {
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        opened.clear();
        starters.clear();
    }

    /**
     * Runs the main looper, with the app's clock, until done or timeout seconds pass (of a machine
     * at rest: a busy one gets four times as long).
     */
    public static void runUntil(BooleanSupplier done, int seconds) {
        long end = System.currentTimeMillis() + seconds * 4000L;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The host's screen, which opens the module as BestvActivity does; returns the host. */
    public static Activity open(String phone) {
        return open(Robolectric.buildActivity(Activity.class).setup().get(), phone);
    }

    private static Activity open(final Activity host, final String phone) {
        BesTVLiveMiniStart.getInstance().miniInit(host.getApplicationContext(), new IInitResultListener() {
            @Override
            public void onSuccess() {
                BesTVLiveMiniStart.getInstance().goToBesTVLiveApp(host, phone);
            }

            @Override
            public void onFailed(String s) {
                fail(s);
            }
        });
        return host;
    }

    /**
     * The host opens the module after the user's first visit (agreement accepted, guide seen):
     * StartActivity signs the user in and opens the live home, which is returned.
     */
    public static ActivityController<MainActivity> openHome(String phone) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceUtil.putPreference(host.getApplicationContext(), "BesTV_Agreement_Dialog_Show", "1");
        PreferenceUtil.putPreference(host.getApplicationContext(), "BesTV_Guider_Ver", "1.0.5");
        open(host, phone);
        StartActivity start = next(host, StartActivity.class, 5);
        return nextScreen(start, MainActivity.class, 30);
    }

    /** The device is on Wi-Fi. */
    public static void wifi() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Accepts the user agreement that the module shows on its first start. */
    public static void agree() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("the agreement shows", dialog);
        ((CompoundButton) dialog.findViewById(R.id.cb_register_agree)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The next screen that activity started, opened as Android would; waits for it. */
    public static <T extends Activity> T next(Activity activity, Class<T> type, int seconds) {
        return nextScreen(activity, type, seconds).get();
    }

    /** The screen that action makes activity start (as next). */
    public static <T extends Activity> T nextOf(Activity activity, Class<T> type, Runnable action) {
        action.run();
        return next(activity, type, 5);
    }

    /** Like next, with the screen's controller (to pause or close it). */
    public static <T extends Activity> ActivityController<T> nextScreen(Activity activity, Class<T> type, int seconds) {
        final Intent[] started = new Intent[1];
        runUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, seconds);
        if (!type.getName().equals(started[0].getComponent().getClassName())) {
            fail("started " + started[0].getComponent().getClassName() + ", not " + type.getName());
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, started[0]).setup();
        opened.add(0, controller);
        starters.put(controller.get(), new Object[] {activity, started[0]});
        return controller;
    }
}
