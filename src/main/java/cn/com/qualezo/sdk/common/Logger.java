package cn.com.qualezo.sdk.common;

import android.util.Log;

/**
 * The ad SDK's log, under one tag.
 */
public final class Logger {

    private static final String TAG = "QualezoSdk";

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
