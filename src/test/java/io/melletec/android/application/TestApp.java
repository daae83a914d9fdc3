package io.melletec.android.application;

import android.support.v4.content.FileProvider;

import com.alipay.sdk.app.PayTask;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import io.melletec.android.activity.BaseActivity;
import io.melletec.android.data.TaskEventManager;
import io.melletec.android.data.UserAssetManager;
import io.melletec.android.net.HttpClient;
import io.melletec.android.utils.AppPrefs;
import io.melletec.android.utils.CountDownHelper;
import io.melletec.android.utils.MapFeatureToggles;
import io.melletec.android.widgets.LoadingManager;

import standin.StandIns;

/**
 * The Application under Robolectric (it takes "Test" + the manifest's Application class): App
 * itself, started as in a new process. Robolectric leaves the application's process name empty
 * once the manifest puts meta-data on the application (ISSERVICE, the zone's player SDK), while
 * the live module checks that it runs in the app's own process: it gets the name a device gives.
 * And each test makes a new Application while the classes stay loaded, so the static state that
 * a device's new process starts without is put back as it starts: the singletons bound to an
 * earlier test's Application (and its preferences), the loading dialog, countdown and screen that
 * an earlier test left open, the subscribers of its screens, its requests still on their way, the
 * values it loaded. The stand-in servers run before the app starts, as a device's servers do (its
 * start-up signs the zone's player SDK in).
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        getApplicationInfo().processName = getPackageName();
        try {
            newProcess();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        StandIns.start();
        super.onCreate();
    }

    private void newProcess() throws ReflectiveOperationException {
        // The singletons made on first use bind to this Application.
        set(App.class, "instance", this);
        renew(get(Class.forName(AppPrefs.class.getName() + "$InstanceHolder"), "INSTANCE"));
        CountDownHelper.cancel();
        set(TaskEventManager.class, "instance", null);
        set(LoadingManager.class, "loadingDialog", null);
        set(LoadingManager.class, "timeoutTimer", null);
        set(LoadingManager.class, "activity", null);
        BaseActivity.currentActivity = null;
        set(EventBus.class, "defaultInstance", null);
        HttpClient.cancelAllHttp();
        set(HttpClient.class, "mMyOkHttp", null);
        set(HttpClient.class, "isNoTimeOut", false);
        set(HttpClient.class, "cookieJar", null);
        set(UserAssetManager.class, "point", 0);
        set(UserAssetManager.class, "coin", 0);
        for (Field toggle : MapFeatureToggles.class.getDeclaredFields()) {
            if (toggle.getType() == boolean.class && !Modifier.isFinal(toggle.getModifiers())) {
                set(MapFeatureToggles.class, toggle.getName(), true);
            }
        }
        set(PayTask.class, "nextStatus", null);
        // The support library's FileProvider keeps the folders of its paths once read, and each
        // test has folders of its own.
        Object paths = get(FileProvider.class, "sCache");
        synchronized (paths) {
            ((Map<?, ?>) paths).clear();
        }
    }

    private static Object get(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Gives the singleton (a final static) the fields of a newly made one. */
    private static void renew(Object singleton) throws ReflectiveOperationException {
        Constructor<?> constructor = singleton.getClass().getDeclaredConstructor();
        constructor.setAccessible(true);
        Object fresh = constructor.newInstance();
        for (Field field : singleton.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(singleton, field.get(fresh));
            }
        }
    }
}
