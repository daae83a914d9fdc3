package io.melletec.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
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
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lanvezo.h5.ZoneRun;

import io.melletec.android.utils.AppPrefs;
import io.melletec.android.utils.PackageUtil;

import standin.StandIns;

/**
 * The start command (README, "Start the app"): does the host's part under Robolectric. It opens
 * the manifest's launcher, or the activity named by -Dstart.activity with the extras of
 * -Dstart.extras; lets the app's own code run on a phone on Wi-Fi, whose storage is mounted and
 * whose system runs the services the app starts or binds; does the user's part that a screen asks
 * for (or that -Dstart.taps names); opens each activity that the app starts, and brings back the
 * one under a screen that closes, up to -Dstart.steps screens; prints each screen's class and
 * visible texts and saves a picture of it with its dialogs under target/screens/. -Dstart.phone
 * signs a user in first. The stand-in servers (stubs/server) answer the app's requests. Not part
 * of the test run (its name matches no test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The app's clock (CommonUtils) is the phone's: it runs with the app's time, as the screens' waits do.
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "io.melletec.android.utils")
public class AppStart {

    /** The services that the app started and that run, by name. */
    private static final Map<ComponentName, ServiceController<? extends Service>> SERVICES = new HashMap<>();
    private static int startId;
    /** The surface callbacks told that their surface was created. */
    private static final Set<SurfaceHolder.Callback> SURFACES = Collections.newSetFromMap(new IdentityHashMap<>());
    private static Toast toastShown;

    @Test
    public void start() throws Exception {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        // The user grants what the app asks for (the splash's storage and phone state...).
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (asked != null) {
            shadowOf(app).grantPermissions(asked);
        }
        // A phone on Wi-Fi with its storage mounted, whose media engine plays every stream it is
        // given (ten minutes long); the services that the app binds are created and bound.
        ZoneRun.network(app, true);
        ZoneRun.storage();
        ZoneRun.anyStream(600000);
        System.setProperty("robolectric.bindRealServices", "true");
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
        int actions = 8 + taps.size();
        Intent next = firstIntent(app);
        int steps = Integer.getInteger("start.steps", 8);
        File dir = new File("target/screens");
        dir.mkdirs();
        ActivityController<? extends Activity> screen = null;
        Deque<ActivityController<? extends Activity>> below = new ArrayDeque<>();
        for (int step = 1; step <= steps; step++) {
            if (next != null) {
                Class<? extends Activity> type = activityClass(next);
                if (type == null) {
                    System.out.println("== the app asks for " + next + " (no activity of the app)");
                    next = shadowOf(app).getNextStartedActivity();
                    step--;
                    continue;
                }
                System.out.println("== screen " + step + ": " + type.getName());
                if (screen != null) {
                    screen.pause().stop();
                    if (screen.get().isFinishing()) {
                        screen.destroy();
                    } else {
                        below.push(screen);
                    }
                }
            } else if (screen != null && screen.get().isFinishing() && !below.isEmpty()) {
                // The screen closed: the one under it comes back.
                screen.pause().stop().destroy();
                System.out.println("== screen " + step + ": back to " + below.peek().get().getClass().getName());
            } else {
                break;
            }
            try {
                screen = next != null ? Robolectric.buildActivity(activityClass(next), next).setup() : below.pop().restart().resume();
                ZoneRun.onTop(screen.get());
                letAppRun(screen.get());
            } catch (RuntimeException e) {
                // A screen that needs what only a device gives (a camera...).
                System.out.println("   stopped: " + e);
                break;
            }
            Activity activity = screen.get();
            String name = step + "-" + activity.getClass().getSimpleName();
            show(activity, new File(dir, name + ".png"));
            next = shadowOf(app).getNextStartedActivity();
            // The user's part on this screen, until it leads to another one or closes.
            for (int action = 1; next == null && !activity.isFinishing() && action < actions
                    && userGoesOn(activity, taps, new File(dir, name + "-" + action + "a.png")); action++) {
                letAppRun(activity);
                next = shadowOf(app).getNextStartedActivity();
                if (next == null && !activity.isFinishing()) {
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
        if (ShadowToast.getLatestToast() != toastShown) {
            toastShown = ShadowToast.getLatestToast();
            texts.add("(toast) " + ShadowToast.getTextOfLatestToast());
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
        if ("<".equals(taps.peek())) {
            taps.pop();
            System.out.println("   the user presses the back key");
            activity.onBackPressed();
            return true;
        }
        if (!taps.isEmpty()) {
            View asked = shownView(activity, taps.peek());
            if (asked != null) {
                taps.pop();
                tap(asked);
                return true;
            }
            List<WebView> pages = new ArrayList<>();
            collect(activity.getWindow().getDecorView(), WebView.class, pages);
            for (WebView page : pages) {
                String link = page.isShown() ? links(page).get(taps.peek()) : null;
                if (link != null) {
                    System.out.println("   the user taps the link " + taps.pop());
                    WebViewClient client = shadowOf(page).getWebViewClient();
                    if (client == null || !client.shouldOverrideUrlLoading(page, link)) {
                        page.loadUrl(link);
                    }
                    return true;
                }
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
        tap(buttons.get(0));
        return true;
    }

    /**
     * The shown view that a tap names: "#name" its id, else its text (the whole text, else its
     * start); topmost window first.
     */
    private static View shownView(Activity activity, String tap) {
        int id = tap.startsWith("#") ? activity.getResources().getIdentifier(tap.substring(1), "id", activity.getPackageName()) : 0;
        List<View> windows = windows(activity);
        for (boolean whole : new boolean[] {true, false}) {
            for (int i = windows.size() - 1; i >= 0; i--) {
                List<View> views = new ArrayList<>();
                collect(windows.get(i), View.class, views);
                for (View view : views) {
                    String shown = view instanceof TextView ? ((TextView) view).getText().toString().trim() : null;
                    if (view.isShown() && (id != 0 ? view.getId() == id
                            : shown != null && (whole ? shown.equals(tap) : shown.startsWith(tap)))) {
                        return view;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The user's tap on a view: a view that takes no clicks itself passes it to its nearest
     * ancestor that does, and a row of a list or grid gets its adapter view's item click.
     */
    private static void tap(View view) {
        System.out.println("   the user taps " + (view instanceof TextView ? ((TextView) view).getText()
                : view.getResources().getResourceEntryName(view.getId())));
        for (View target = view; target != null; target = target.getParent() instanceof View ? (View) target.getParent() : null) {
            if (target.hasOnClickListeners() || target == view && target.isClickable()) {
                target.performClick();
                return;
            }
            if (target.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return;
            }
        }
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

    /**
     * Runs the main looper for a few seconds of app time while background work answers, and does
     * the system's part meanwhile: it runs the services that the app starts and creates the
     * surfaces that the screen shows (the players draw on them).
     */
    private static void letAppRun(Activity activity) throws Exception {
        int seconds = Integer.getInteger("start.wait", 6);
        for (int i = 0; i < seconds * 4; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            runServices(activity.getApplication());
            List<SurfaceView> surfaces = new ArrayList<>();
            collect(activity.getWindow().getDecorView(), SurfaceView.class, surfaces);
            for (SurfaceView surface : surfaces) {
                ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                    if (surface.isShown() && SURFACES.add(callback)) {
                        callback.surfaceCreated(holder);
                    }
                }
            }
        }
    }

    /**
     * Does the system's part for the services that the app started: creates each (once) and
     * starts it, and destroys one that was stopped or stopped itself. A service that the app
     * bound, which Robolectric created and bound itself, is not created again.
     */
    @SuppressWarnings("unchecked")
    private static void runServices(Application app) throws Exception {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            ComponentName component = intent.getComponent();
            if (component == null || boundServices().containsKey(component)) {
                continue;
            }
            ServiceController<? extends Service> service = SERVICES.get(component);
            if (service == null) {
                System.out.println("== the app starts the service " + component.getClassName());
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(component.getClassName()), intent).create();
                SERVICES.put(component, service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> service = SERVICES.remove(intent.getComponent());
            if (service != null) {
                service.destroy();
            }
        }
        for (Iterator<ServiceController<? extends Service>> running = SERVICES.values().iterator(); running.hasNext(); ) {
            ServiceController<? extends Service> service = running.next();
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                running.remove();
            }
        }
    }

    /** The services that Robolectric bound for the app (robolectric.bindRealServices), by name. */
    private static Map<?, ?> boundServices() throws ReflectiveOperationException {
        Object instrumentation = Shadow.extract(InstrumentationRegistry.getInstrumentation());
        Field real = ShadowInstrumentation.class.getDeclaredField("realBoundServices");
        real.setAccessible(true);
        Object services = real.get(instrumentation);
        Field records = services.getClass().getDeclaredField("records");
        records.setAccessible(true);
        return (Map<?, ?>) records.get(services);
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
            // Robolectric's WebView draws no page: the page it was asked to load, and its links.
            texts.add("(web page " + shadowOf((WebView) view).getLastLoadedUrl() + ", links: "
                    + String.join(", ", links((WebView) view).keySet()) + ")");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * The links of the page that a WebView was asked to load, by their text; Robolectric's WebView
     * loads none, so the host reads the page itself.
     */
    private static Map<String, String> links(WebView view) {
        Map<String, String> links = new LinkedHashMap<>();
        String url = shadowOf(view).getLastLoadedUrl();
        try {
            Matcher link = Pattern.compile("<a [^>]*href=\"([^\"]*)\"[^>]*>([^<]*)</a>").matcher(ZoneRun.get(url));
            while (link.find()) {
                links.put(link.group(2).trim(), URI.create(url).resolve(link.group(1)).toString());
            }
        } catch (Exception e) {
            // No page, or one that this machine does not serve.
        }
        return links;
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
            Gravity.apply(params.gravity == Gravity.NO_GRAVITY ? Gravity.TOP | Gravity.LEFT : params.gravity, window.getWidth(),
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
