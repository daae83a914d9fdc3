/*
 * Formats the current moment as an abbreviated date and time using Android's locale-aware
 * formatting.
 */
package com.zenvatec.smart.util;

import android.app.Activity;
import android.text.format.DateUtils;

/**
 * Description：日期时间工具类
 */

public class DateUtil {

    /**
     * 返回格式化后的当前日期时间
     * @param activity
     * @return
     */
    public static String formatCurrentTime(Activity activity) {
        // The flags request both date and time, with month and weekday names shortened.
        return DateUtils.formatDateTime(activity,
                System.currentTimeMillis(),
                DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_SHOW_TIME);
    }
}
