package io.melletec.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandIns;

/**
 * The start command (README): does the host's part under Robolectric. It opens the manifest's
 * launcher, or the activity named by -Dstart.activity with the string extras of
 * -Dstart.extras=key=value,key=value; lets the app's own code run; opens each activity that the
 * app starts, up to -Dstart.steps screens; prints each screen's class and visible texts and saves
 * a picture of it under target/screens/. The stand-in servers (stubs/server) answer the app's
 * requests. Not part of the test run (its name matches no test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        // The user grants what the app asks for (the splash's storage and phone state...).
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (asked != null) {
            shadowOf(app).grantPermissions(asked);
        }
        Intent next = firstIntent(app);
        int steps = Integer.getInteger("start.steps", 8);
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int step = 1; step <= steps && next != null; step++) {
            Class<? extends Activity> type = activityClass(next);
            if (type == null) {
                System.out.println("== the app asks for " + next + " (no activity of the app)");
                next = shadowOf(app).getNextStartedActivity();
                step--;
                continue;
            }
            System.out.println("== screen " + step + ": " + type.getName());
            Activity activity;
            try {
                activity = Robolectric.buildActivity(type, next).setup().get();
                letAppRun();
            } catch (RuntimeException e) {
                // A screen that needs what only a device gives (a bound service, a camera...).
                System.out.println("   stopped: " + e);
                break;
            }
            List<String> texts = new ArrayList<>();
            collectTexts(activity.getWindow().getDecorView(), texts);
            for (String text : texts) {
                System.out.println("   " + text);
            }
            File picture = new File(dir, step + "-" + type.getSimpleName() + ".png");
            save(activity.getWindow().getDecorView(), picture);
            System.out.println("   picture: " + picture.getPath());
            next = shadowOf(app).getNextStartedActivity();
            if (next == null && userGoesOn(activity.getWindow().getDecorView())) {
                letAppRun();
                next = shadowOf(app).getNextStartedActivity();
            }
        }
    }

    /**
     * A screen that waits for the user and offers one way on (a guide's video and pages, then its
     * start button): the videos end, the user pages each pager to its end and taps the one button
     * then shown. A screen
     * with more than one button (a login, the home map) is left to the user.
     */
    private static boolean userGoesOn(View root) {
        // The videos shown play to their end.
        List<VideoView> videos = new ArrayList<>();
        collect(root, VideoView.class, videos);
        for (VideoView video : videos) {
            if (video.isShown() && shadowOf(video).getOnCompletionListener() != null) {
                shadowOf(video).getOnCompletionListener().onCompletion(null);
            }
        }
        List<ViewPager> pagers = new ArrayList<>();
        collect(root, ViewPager.class, pagers);
        for (ViewPager pager : pagers) {
            if (pager.getAdapter() != null) {
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<TextView> buttons = new ArrayList<>();
        collect(root, TextView.class, buttons);
        buttons.removeIf(view -> !view.isShown() || !view.hasOnClickListeners() || view instanceof EditText);
        if (buttons.size() != 1) {
            return false;
        }
        System.out.println("   the user taps " + buttons.get(0).getText());
        buttons.get(0).performClick();
        return true;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, found);
            }
        }
    }

    private static Intent firstIntent(Application app) throws Exception {
        String name = System.getProperty("start.activity");
        PackageManager pm = app.getPackageManager();
        Intent intent;
        if (name != null && !name.isEmpty()) {
            intent = new Intent().setClassName(app, name);
        } else {
            intent = pm.getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                // No launcher yet: any activity of the manifest.
                ActivityInfo[] activities = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
                if (activities == null || activities.length == 0) {
                    System.out.println("== the manifest holds no activity yet");
                    return null;
                }
                intent = new Intent().setClassName(app, activities[0].name);
            }
        }
        String extras = System.getProperty("start.extras", "");
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return null;
        }
        try {
            Class<?> type = Class.forName(component.getClassName());
            return Activity.class.isAssignableFrom(type) ? (Class<? extends Activity>) type : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Runs the main looper for a few seconds of app time while background work answers. */
    private static void letAppRun() throws InterruptedException {
        int seconds = Integer.getInteger("start.wait", 6);
        for (int i = 0; i < seconds * 4; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void save(View view, File file) throws Exception {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            int width = view.getResources().getDisplayMetrics().widthPixels;
            int height = view.getResources().getDisplayMetrics().heightPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
