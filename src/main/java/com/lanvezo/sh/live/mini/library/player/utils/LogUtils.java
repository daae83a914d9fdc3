package com.lanvezo.sh.live.mini.library.player.utils;

import android.util.Log;

/**
 * The player's debug log.
 */
public class LogUtils {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
