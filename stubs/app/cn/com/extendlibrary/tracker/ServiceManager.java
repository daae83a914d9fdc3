/*
 * Stand-in for cn.com.extendlibrary (not a public package): the tracker's extension library.
 * TrackerSdk only starts its tracking; this stand-in records that it was started for the app.
 */
package cn.com.extendlibrary.tracker;

import android.content.Context;

public final class ServiceManager {

    private static ServiceManager instance;

    private final Context context;
    private boolean tracking;

    private ServiceManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceManager(context);
        }
        return instance;
    }

    public void startTracking() {
        tracking = true;
    }

    public boolean isTracking() {
        return tracking;
    }
}
