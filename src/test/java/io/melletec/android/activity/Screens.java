package io.melletec.android.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import io.melletec.android.Session;

/** What the tests of the app's screens share. */
public final class Screens {

    private Screens() {
    }

    private static long lastTap;

    /**
     * Taps the view as a person does: after the half second (of the wall clock, which
     * BaseActivity reads) in which a second tap is dropped.
     */
    public static void tap(View view) throws InterruptedException {
        Thread.sleep(Math.max(0, lastTap + 600 - System.currentTimeMillis()));
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        lastTap = System.currentTimeMillis();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** The last dialog of the type that is showing, once one is. */
    public static <T extends Dialog> T showing(Class<T> type) throws InterruptedException {
        Session.waitFor(() -> find(type) != null);
        return find(type);
    }

    public static <T extends Dialog> T find(Class<T> type) {
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                found = type.cast(dialog);
            }
        }
        return found;
    }

    /** The next activity that the screen starts, once it does. */
    public static Intent started(Activity activity) throws InterruptedException {
        Session.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
