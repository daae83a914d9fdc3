/*
 * Collects static file and system helpers: recursive directory size and human-readable size
 * formatting, and a root folder on external storage or in the app cache, with ad, image and
 * web-view subfolders. It also opens a URL through an ACTION_VIEW intent and, on one API level,
 * resets the accessibility manager's state. appContext is taken from the library's start singleton
 * when the class initialises. The folder getters fall back to the app cache directory when a
 * subfolder cannot be created.
 */
package com.lanvezo.sh.live.mini.library.base.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.accessibility.AccessibilityManager;

import com.lanvezo.sh.live.mini.library.out.BesTVLiveMiniStart;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;

public class FileUtil {
    private static String rootDirName = "/bestvLive/";
    private static Context appContext = BesTVLiveMiniStart.getInstance().getAppContext();

    // 取得文件夹大小
    public static long getDirSize(File dir) {
        long size = 0;
        // listFiles returns null for an unreadable path or a non-directory, which then counts as 0
        // bytes.
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            size += (files[i].isDirectory() ? getDirSize(files[i]) : files[i].length());
        }
        return size;
    }

    // 转换文件大小
    public static String formatSize(long size) {
        // The "#.00" pattern gives two decimals with no leading zero below one. Examples: 0 gives
        // ".00B", 512 gives "512.00B", and 1536 gives "1.50K".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;

        if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "K";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "G";
        }

        return fileSizeString;
    }

    private static final String TAG = "c";
    private static long lastUpdateTime;
    @SuppressLint("NewApi")
    public static void disableAccessibilityService() {
        // Acts only on API level 17 and only when accessibility is enabled. It reflectively calls
        // the manager's private setState(int) with 0, and any reflection failure is ignored.
        if (Build.VERSION.SDK_INT != 17) {
            return;
        }
        try {
            AccessibilityManager am = (AccessibilityManager) appContext
                    .getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (!am.isEnabled()) {
                return;
            }
            Class<?> amClazz = am.getClass();
            Method setStateMethod = amClazz.getDeclaredMethod("setState",
                    Integer.TYPE);
            setStateMethod.setAccessible(true);
            setStateMethod.invoke(am, 0);
            return;
        } catch (Exception e) {

        }
        return;
    }

    public static void openUrl(Activity activity, String url) {
        if (CommonUtil.isBlank(url))
            return;
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Failures such as ActivityNotFoundException, when no app handles the URI, are caught and
        // logged.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取外部存储根目录
     *
     * @return 返回全路径
     */
    public static String getRootPath() {
        String root = "";
        // mkdir creates only the last folder level. The returned path ends with '/', so File
        // collapses the doubled separator the subfolder getters produce.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            root = Environment.getExternalStorageDirectory().toString() + rootDirName;
        } else {
            root = appContext.getCacheDir().toString() + rootDirName;
        }
        File folder = new File(root);
        if (!folder.exists())
            folder.mkdir();
        return root;
    }

    public static File getAdDir() {
        File adFolder = new File(getRootPath() + File.separator + "ad");
        // Falls back to the cache directory only when creation fails and appContext is set.
        // Otherwise the missing folder is returned as is.
        if (!adFolder.exists() && !adFolder.mkdirs()) {
            if (appContext != null) {
                return appContext.getCacheDir();
            }
        }

        return adFolder;
    }

    public static File getImgDir() {
        File imgFolder = new File(getRootPath() + "/img/");
        if (!imgFolder.exists() && !imgFolder.mkdirs()) {
            if (appContext != null) {
                return appContext.getCacheDir();
            }
        }

        return imgFolder;

    }

    public static File getWebViewDir() {
        File webFolder = new File(getRootPath() + "/webView/");
        if (!webFolder.exists()) {
            if (!webFolder.mkdirs() && appContext != null) {
                return appContext.getCacheDir();
            }
        }
        return webFolder;
    }
}
