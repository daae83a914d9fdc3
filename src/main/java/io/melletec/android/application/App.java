package io.melletec.android.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.LinkedList;
import java.util.List;

import com.lanvezo.h5.BestvZoneLauncher;

import com.umeng.message.PushAgent;

import io.melletec.android.adapter.NotificationClickHandler;
import io.melletec.android.net.UrlManager;

/**
 * The Application: keeps the open activities and the one in front, and does the start-up work
 * that no screen does.
 */
public class App extends Application {

    private static App instance;

    private final List<Activity> activities = new LinkedList<>();

    private Activity currentActivity;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        UrlManager.initBaseUrl();
        // The zone's player SDK; nothing else starts it.
        BestvZoneLauncher.init(this);
        PushAgent.getInstance(this).setNotificationClickHandler(new NotificationClickHandler());
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * Finishes every open activity, which ends the app.
     */
    public void exitApp() {
        for (Activity activity : new LinkedList<>(activities)) {
            activity.finish();
        }
        activities.clear();
        currentActivity = null;
    }
}
