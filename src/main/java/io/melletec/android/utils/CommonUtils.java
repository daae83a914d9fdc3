package io.melletec.android.utils;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.melletec.android.application.App;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 常用工具：尺寸换算、提示、屏幕、视图、网络、设备、日期与 JSON 列表。
 */
public class CommonUtils {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /** Dates from the server: "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", or milliseconds. */
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    private static Context context() {
        return App.getInstance().getAppContext();
    }

    private static DisplayMetrics metrics() {
        return context().getResources().getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics()));
    }

    public static int spToPx(float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics()));
    }

    public static void showShortToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLongToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context(), message, Toast.LENGTH_LONG).show();
        }
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        int id = context().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context().getResources().getDimensionPixelSize(id) : 0;
    }

    /** A 2K screen: at least 1440 px wide. */
    public static boolean isLargeScreenWidth() {
        return getScreenWidth() >= 1440;
    }

    /** A 2K screen: at least 2560 px high. */
    public static boolean isLargeScreenHeight() {
        return getScreenHeight() >= 2560;
    }

    public static boolean isKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** Sets the width and height in px; a value of 0 or less keeps that side as it is. */
    public static void setViewSize(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (width > 0) {
            params.width = width;
        }
        if (height > 0) {
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    public static void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.setLayoutParams(params);
        }
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** Draws the characters start..end of the view's text at the size in px. */
    public static void setTextSizeSpan(TextView view, int sizePx, int start, int end) {
        SpannableString text = new SpannableString(view.getText());
        if (start < 0 || end > text.length() || start >= end) {
            return;
        }
        text.setSpan(new AbsoluteSizeSpan(sizePx), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text);
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Whether the service of this class name runs in the app. */
    public static boolean isServiceRunning(String className) {
        ActivityManager manager = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /** The id of this device: Android's ANDROID_ID. */
    public static String getDeviceId2() {
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The MD5 of the text's UTF-8 bytes, 32 lower-case hex digits. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format(Locale.US, "%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }

    /** Opens the url outside the app (browser, store, download). */
    public static void openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            showShortToast("没有可以打开链接的应用");
        }
    }

    /**
     * Opens the url in the app's web page screen. The screen is named, not imported: it reaches
     * back to this class through the task events.
     */
    public static void openWebViewActivity(Context context, String url, String title) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent().setClassName(context, "io.melletec.android.activity.WebViewActivity");
        intent.putExtra("web_url", url);
        intent.putExtra("web_title", title);
        intent.putExtra("need_title_bar", true);
        context.startActivity(intent);
    }

    /** 0: not a web address; 1: a file to download (.apk), opened outside; 2: a page, opened in the app. */
    public static int getUrlType(String text) {
        if (text == null || !(text.startsWith("http://") || text.startsWith("https://"))) {
            return 0;
        }
        String path = Uri.parse(text).getPath();
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(".apk") ? 1 : 2;
    }

    /** A content Uri for a file of the app, given through the app's FileProvider. */
    public static Uri getFileUri(String path) {
        return FileProvider.getUriForFile(context(), context().getPackageName() + ".fileprovider", new File(path));
    }

    /**
     * Adds the objects of a JSON array (a response body or a stored text) to the list; the list
     * is not cleared. Text that is no array adds nothing.
     */
    public static <T> void parseJsonList(String json, List<T> list, Class<T> cls) {
        if (TextUtils.isEmpty(json) || list == null) {
            return;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            if (!element.isJsonArray()) {
                return;
            }
            Gson gson = new Gson();
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(gson.fromJson(item, cls));
            }
        } catch (RuntimeException e) {
            Logger.error("parseJsonList: " + e.getMessage());
        }
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    public static long getCurrentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /** Today as "yyyy-MM-dd". */
    public static String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    private static Date parseDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        if (TextUtils.isDigitsOnly(text)) {
            return new Date(Long.parseLong(text));
        }
        for (String pattern : DATE_PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
            } catch (ParseException e) {
                // the next pattern
            }
        }
        return null;
    }

    private static String format(String date, String pattern) {
        Date parsed = parseDate(date);
        return parsed == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(parsed);
    }

    /** "2019年03月01日". */
    public static String formatChineseDate(String date) {
        return format(date, "yyyy年MM月dd日");
    }

    /** "2019/03/01". */
    public static String formatSlashDate(String date) {
        return format(date, "yyyy/MM/dd");
    }

    /** "2019.03.01". */
    public static String formatDotDate(String date) {
        return format(date, "yyyy.MM.dd");
    }

    /** The time from now until the date, as "3天5小时20分" (0 once it has passed). */
    public static String formatTimeUntil(String date) {
        Date parsed = parseDate(date);
        long minutes = parsed == null ? 0 : Math.max(0, (parsed.getTime() - System.currentTimeMillis()) / 60000);
        return (minutes / 1440) + "天" + (minutes % 1440 / 60) + "小时" + (minutes % 60) + "分";
    }

    public static boolean isDatePast(String date) {
        Date parsed = parseDate(date);
        return parsed != null && parsed.getTime() < System.currentTimeMillis();
    }

    /** The day of the week of the date, 1 (Monday) to 7 (Sunday); 0 for no date. */
    public static int getDayOfWeek(String date) {
        Date parsed = parseDate(date);
        if (parsed == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parsed);
        int day = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
        return day < 0 ? 7 : day + 1;
    }

    /** The discount of price against the original price in tenths ("8" for 8折), whole part only. */
    public static int divideIntegerPart(double originPrice, double price) {
        return originPrice <= 0 ? 10 : (int) (price * 10 / originPrice);
    }

    /** Whether the user let the app read the usage statistics of other apps. */
    public static boolean hasUsageStatsPermission() {
        AppOpsManager appOps = (AppOpsManager) context().getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context().getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /** Whether the system has the settings page where that permission is given. */
    public static boolean isUsageAccessSettingsAvailable() {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        return !context().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /** Forgets the login: token, refresh token, phone, and the mall token of that user. */
    public static void clearSavedData() {
        AppPrefs.getInstance().setLoginToken("");
        AppPrefs.getInstance().setLoginRefreshToken("");
        AppPrefs.getInstance().setLoginPhone("");
        AppPrefs.getInstance().setJdToken("");
    }
}
