/*
 * Formats a millisecond timestamp, given as decimal text, into hours and minutes in the default
 * time zone; null or non-numeric input returns an empty string.
 */
package com.lanvezo.sh.live.mini.library.base.util;

import java.text.SimpleDateFormat;

/**
 * 时间处理
 */

public class TimeUtil {

    /**
     * 格式化时分
     */
    public static String formatHourMinute(String time) {
        try {
            String pattern = "HH:mm";
            SimpleDateFormat formatter = new SimpleDateFormat(pattern);
            return formatter.format(Long.valueOf(new Long(time)));
        } catch (Exception e) {
            return "";
        }
    }

}
