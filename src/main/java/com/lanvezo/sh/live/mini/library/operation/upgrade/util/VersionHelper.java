/*
 * Reads this app's version name from the PackageManager through a singleton that keeps the
 * Activity passed to the first getInstance call. Later calls ignore their argument, so that first
 * Activity stays referenced by the static instance.
 */
package com.lanvezo.sh.live.mini.library.operation.upgrade.util;

import android.app.Activity;
import android.content.pm.PackageInfo;

public class VersionHelper {
    private final String tag = VersionHelper.class.getSimpleName();
    private static volatile VersionHelper instance = null;
    private Activity activity;

    public static VersionHelper getInstance(Activity activity) {
        if (instance == null) {
            synchronized (VersionHelper.class) {
                if (instance == null) {
                    instance = new VersionHelper(activity);
                }
            }
        }
        return instance;
    }

    private VersionHelper(Activity activity) {
        this.activity = activity;
    }


    /**
     * Returns an empty string when the package lookup throws.
     */
    public String getVersionName() {
        String ver = "";

        try {
            PackageInfo info = activity.getApplicationContext().getPackageManager()
                    .getPackageInfo(activity.getApplicationContext().getPackageName(), 0);

            ver = info.versionName;

        } catch (Exception e) {
            return ver;
        }
        return ver;
    }
}
