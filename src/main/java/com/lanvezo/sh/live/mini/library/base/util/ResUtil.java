/*
 * Provides thin wrappers over a Context's resources, plus a status bar height lookup cached in a
 * static field. getStatusBarHeight tries the public system dimension first, then the internal
 * R$dimen class by reflection, and falls back to dpToPx of 25 when both fail.
 */
package com.lanvezo.sh.live.mini.library.base.util;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

public class ResUtil {
    /**
     * Cached result; 0 means not yet known, since only positive values skip the lookup.
     */
    private static int statusBarHeight;

    public static int getColor(Context context, @ColorRes int id) {
        return context.getResources().getColor(id);
    }

    public static DisplayMetrics getDisplayMetrics(@NonNull Context context) {
        return context.getResources().getDisplayMetrics();
    }


    /**
     * Synchronized, so only one thread at a time runs the lookup and fills the cache. If the
     * lookup yields 0, the cache stays empty and the next call repeats it.
     */
    public static synchronized int getStatusBarHeight(Context context) {
        if (statusBarHeight > 0) {
            return statusBarHeight;
        }
        Resources res = context.getResources();

        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = context.getResources()
                    .getDimensionPixelSize(resId);
            LogUtil.logInfo("UiUtil", String.format("Get status bar height %s", statusBarHeight));
        } else {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                statusBarHeight = res.getDimensionPixelSize(Integer.parseInt(field
                        .get(obj).toString()));
            } catch (Exception e) {
                e.printStackTrace();
                // The fallback is returned without caching, so each later call retries the lookup.
                return dpToPx(context, 25);
            }
        }
        return statusBarHeight;
    }

    public static String getString(Context context, @StringRes int id) {
        return context.getResources().getString(id);
    }


    public static int getDimensionPixelSize(Context context, int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    public static int dpToPx(Context context, int dp) {
        // The cast truncates: 25 dp at density 2.75 is 68.75 and becomes 68.
        return (int) (dp * getDisplayMetrics(context).density);
    }

    public static String[] getStringArray(Context context, int id) {
        return context.getResources().getStringArray(id);
    }


}
