package com.lanvezo.h5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.lanvezo.app.view.VideoViewShell;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import standin.StandIns;

/**
 * What the zone's tests share: the device's network, the streams the player can open, and running
 * the app's main thread until what it waits for has happened (its work runs on background threads
 * against the stand-in servers and comes back to the main thread).
 */
public final class ZoneRun {

    private ZoneRun() {
    }

    /** The device's storage is mounted, where the ad SDK keeps its materials. */
    public static void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The device is on Wi-Fi (true) or mobile data (false). */
    public static void network(Context context, boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** The media engine can open this stream: it prepares at once and lasts duration ms. */
    public static void stream(String url, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** The media engine can open any stream: each prepares at once and lasts duration ms. */
    public static void anyStream(int durationMs) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /**
     * Runs the main thread, 100 ms of its clock at a time, until the condition holds (at most 60 s).
     * Its clock runs at most four times as fast as the real one, so that the answers of the
     * stand-in servers, which take real time, come before the app's own time-outs, also on a
     * busy machine.
     */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Makes the activity the one in front, as the framework's records say it: the player SDK
     * looks its screen up there (VideoViewShell.getTopActivity), and Robolectric's activity
     * controllers don't keep those records' paused flags.
     */
    public static void onTop(Activity activity) {
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field field = threadClass.getDeclaredField("mActivities");
            field.setAccessible(true);
            for (Object record : ((Map<?, ?>) field.get(thread)).values()) {
                Field recordActivity = record.getClass().getDeclaredField("activity");
                recordActivity.setAccessible(true);
                Field paused = record.getClass().getDeclaredField("paused");
                paused.setAccessible(true);
                paused.setBoolean(record, recordActivity.get(record) != activity);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the player SDK against the stand-ins (Wi-Fi, storage, streams of ten minutes), then
     * sets the screen up holding the SDK's view in front, as an app's screen does.
     */
    public static VideoViewShell player(ActivityController<Activity> screen) {
        StandIns.start();
        network(RuntimeEnvironment.getApplication(), true);
        storage();
        anyStream(600000);
        until("the player SDK's start-up", VideoViewShell::IsInitializedComplete);
        screen.setup();
        VideoViewShell shell = new VideoViewShell(screen.get());
        screen.get().setContentView(shell);
        shell.initActivity(screen.get());
        onTop(screen.get());
        return shell;
    }

    /** What the WebView would load for this URL. */
    public static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }
}
