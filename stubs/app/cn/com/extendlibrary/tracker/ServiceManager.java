/*
 * Stand-in for cn.com.extendlibrary (not a public package): the tracker's extension library.
 * TrackerSdk only starts its tracking; this stand-in records that it was started for the app.
 */
package cn.com.extendlibrary.tracker;

import android.content.Context;

public final class ServiceManager {

    private static ServiceManager instance;

    private boolean tracking;

    public static synchronized ServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    public void startTracking() {
        tracking = true;
    }
}
