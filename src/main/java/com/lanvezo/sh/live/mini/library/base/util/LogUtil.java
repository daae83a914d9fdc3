/*
 * Keeps the logging call sites used across the library, such as in LocationUtil, while every
 * method body is empty, so the tag and message arguments are discarded.
 */
package com.lanvezo.sh.live.mini.library.base.util;

/**
 * Logging is a no-op.
 */
public class LogUtil {


    public static void logInfo(String TAG, String info) {
    }

    public static void logDebug(String TAG, String info) {
    }

    public static void logError(String TAG, String info) {
    }


}
