/*
 * Collects small helpers for Chinese-locale display and input checks. It covers date formatting
 * that drops the year for timestamps in the current year, resource string formatting and a
 * currency prefix. It also tests for blank text, phone numbers, Chinese characters and password
 * format, and measures width with wide characters counted double.
 */
package com.lanvezo.sh.live.mini.library.base.util;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {
    /**
     * 日期格式(年-月-日)
     */
    public static String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * 日期格式(年-月-日 时:分:秒)
     */
    public static String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Picks the short pattern only when isSameYear is true, so a non-positive time always gets the
     * full pattern with the year. Returns null if formatting throws.
     */
    public static String formatDate(long unixTime) {
        try {
            String pattern = isSameYear(unixTime) ? "MM月dd日 HH:mm" : "yyyy年MM月dd日 HH:mm";
            SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
            return formatter.format(new Date(unixTime));

        } catch (Exception e) {
            Log.e("StringTool", "parseDate2 catch exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * Loads the string resource and fills in its format specifiers using the default locale.
     */
    public static String getFormattedString(Context context, int id, Object... formatArgs) {
        return String.format(context.getResources().getString(id), formatArgs);
    }

    public static String addCurrencySymbol(String price) {
        // Always uses the currency of Locale.CHINA, whatever the device locale; the symbol is also
        // printed to standard output.
        Currency fmt = Currency.getInstance(Locale.CHINA);
        System.out.println("CHINA: " + fmt.getSymbol());
        return fmt.getSymbol() + price;
    }

    private static boolean isSameYear(long unixTime) {
        // Non-positive times count as a different year, so formatDate shows the year for them.
        if (unixTime <= 0) return false;
        Calendar cal = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(unixTime);
        return cal.get(Calendar.YEAR) == c.get(Calendar.YEAR);
    }

    /**
     * 判断是否为空字符串 ，将空格也算作空字符串
     */
    public static boolean isBlank(String s) {
        return s == null
                || s.trim().length() == 0 || s.trim().equals("") ? true : false;
    }

    /**
     * 验证手机号码格式是否正确
     */
    public static boolean isPhoneNumber(String s) {
        // Checks only the leading "1" and the length, so any 11-character string starting with 1
        // passes; s must not be null.
        return s.startsWith("1") && s.length() == 11 ? true : false;
    }

    /**
     * 检验字符串中包含中文
     */
    public static boolean containsChinese(String str) {
        String regex = "[\u4e00-\u9fa5]";
        Pattern pat = Pattern.compile(regex);
        Matcher matcher = pat.matcher(str);

        if (matcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * 验证密码格式是否正确
     */
    public static boolean isValidPassword(String pwd) {
        if (isBlank(pwd)) {
            return false;
        } else {
            try {
                // 密码为6-12位数字字母组合
                String regex = "^[0-9a-zA-Z]{6,12}$";
                Pattern pat = Pattern.compile(regex);
                Matcher mat = pat.matcher(pwd);
                return mat.matches();
            } catch (Exception e) {
                Log.e("StringTool", "isPwd catch exception:" + e.getMessage());
            }
        }
        return false;
    }

    /**
     * 一个汉字=两个英文字符，这个方法返回长度，是汉字就2，否则就处理为1
     */
    public static int getCharWidth(String str) {
        int valueLength = 0;
        char[] temp = str.toCharArray();
        for (int i = 0; i < str.length(); i++) {
            // Each character between Greek capital Alpha and the full-width yen sign adds one
            // extra unit and counts 2 in total, so "a中" gives 1 + 2 = 3.
            if (temp[i] >= 'Α' && temp[i] <= '￥') {
                valueLength += 1;
            }
            valueLength += 1;
        }
        return valueLength;
    }
}
