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
import android.graphics.Color;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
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
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import io.melletec.android.utils.AppPrefs;
import io.melletec.android.utils.PackageUtil;

import standin.StandIns;

/**
 * The start command (README, "Start the app"): does the host's part under Robolectric. It opens
 * the manifest's launcher, or the activity named by -Dstart.activity with the extras of
 * -Dstart.extras; lets the app's own code run; does the user's part that a screen asks for (or
 * that -Dstart.taps names); opens each activity that the app starts, up to -Dstart.steps screens;
 * prints each screen's class and visible texts and saves a picture of it with its dialogs under
 * target/screens/. -Dstart.phone signs a user in first. The stand-in servers (stubs/server)
 * answer the app's requests. Not part of the test run (its name matches no test).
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
        String phone = System.getProperty("start.phone", "");
        if (!phone.isEmpty()) {
            // A user who went through the guide on an earlier run and signed in with an SMS code.
            Session.logIn(phone);
            AppPrefs.getInstance().setVersionCode(PackageUtil.getVersionCode(app, app.getPackageName()));
        }
        Deque<String> taps = new ArrayDeque<>();
        for (String text : System.getProperty("start.taps", "").split(",")) {
            if (!text.isEmpty()) {
                taps.add(text);
            }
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
            String name = step + "-" + type.getSimpleName();
            show(activity, new File(dir, name + ".png"));
            next = shadowOf(app).getNextStartedActivity();
            // The user's part on this screen, until it leads to another one.
            for (int action = 1; next == null && action < 8 && userGoesOn(activity, taps, new File(dir, name + "-" + action + "a.png")); action++) {
                letAppRun();
                next = shadowOf(app).getNextStartedActivity();
                if (next == null) {
                    show(activity, new File(dir, name + "-" + action + ".png"));
                }
            }
        }
    }

    /** Prints the texts of the screen and of the dialogs over it, and saves its picture. */
    private static void show(Activity activity, File picture) throws Exception {
        List<String> texts = new ArrayList<>();
        for (View window : windows(activity)) {
            collectTexts(window, texts);
        }
        for (String text : texts) {
            System.out.println("   " + text);
        }
        save(activity, picture);
        System.out.println("   picture: " + picture.getPath());
    }

    /**
     * The user's part on a screen: the next tap asked for with -Dstart.taps if its text is shown
     * (on the screen or a dialog over it); else, on a screen that offers one way on (a guide's
     * video and pages, then its start button), the videos end, the user pages each pager to its
     * end and taps the one button then shown, after a picture of it. A screen with more than one
     * button (a login, the home map) is left to the user.
     */
    private static boolean userGoesOn(Activity activity, Deque<String> taps, File picture) throws Exception {
        if (!taps.isEmpty()) {
            TextView asked = shownText(activity, taps.peek());
            if (asked != null) {
                taps.pop();
                System.out.println("   the user taps " + asked.getText());
                asked.performClick();
                return true;
            }
        }
        View root = activity.getWindow().getDecorView();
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
        show(activity, picture);
        System.out.println("   the user taps " + buttons.get(0).getText());
        buttons.get(0).performClick();
        return true;
    }

    /** The shown view with this text (else one whose text starts with it), topmost window first. */
    private static TextView shownText(Activity activity, String text) {
        List<View> windows = windows(activity);
        for (boolean whole : new boolean[] {true, false}) {
            for (int i = windows.size() - 1; i >= 0; i--) {
                List<TextView> views = new ArrayList<>();
                collect(windows.get(i), TextView.class, views);
                for (TextView view : views) {
                    String shown = view.getText().toString().trim();
                    if (view.isShown() && (whole ? shown.equals(text) : shown.startsWith(text))) {
                        return view;
                    }
                }
            }
        }
        return null;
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
                // key=text, or key:int=1, key:long=1, key:boolean=true for the extras read as numbers.
                String[] key = pair.substring(0, eq).split(":");
                String value = pair.substring(eq + 1);
                String type = key.length > 1 ? key[1] : "";
                if (type.equals("int")) {
                    intent.putExtra(key[0], Integer.parseInt(value));
                } else if (type.equals("long")) {
                    intent.putExtra(key[0], Long.parseLong(value));
                } else if (type.equals("boolean")) {
                    intent.putExtra(key[0], Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(key[0], value);
                }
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
        if (view instanceof WebView) {
            // Robolectric's WebView draws no page: the page it was asked to load.
            texts.add("(web page " + shadowOf((WebView) view).getLastLoadedUrl() + ")");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** The activity's window and the windows shown over it (its dialogs and pop-ups), bottom first. */
    private static List<View> windows(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        List<View> windows = new ArrayList<>();
        windows.add(decor);
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            IBinder token = ((WindowManager.LayoutParams) root.getLayoutParams()).token;
            if (root != decor && root.isShown() && token != null
                    && (token == decor.getWindowToken() || token == activity.getWindow().getAttributes().token)) {
                windows.add(root);
            }
        }
        return windows;
    }

    private static void save(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getResources().getDisplayMetrics().widthPixels;
        int height = decor.getResources().getDisplayMetrics().heightPixels;
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows(activity)) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if (window != decor && (params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            // Where the window manager puts a window smaller than the screen.
            Rect frame = new Rect();
            Gravity.apply(params.gravity == 0 ? Gravity.TOP | Gravity.LEFT : params.gravity, window.getWidth(),
                    window.getHeight(), new Rect(0, 0, width, height), params.x, params.y, frame);
            canvas.save();
            canvas.translate(frame.left, frame.top);
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
