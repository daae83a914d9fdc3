/*
 * Prepares the apk subdirectory of the app's external cache directory for downloads. getApkDir
 * rebuilds it through createApkDir on every call and returns its path with a trailing slash. It
 * returns the literal error when storage is not mounted, the write permission is missing or no
 * external cache directory exists.
 */
package com.lanvezo.sh.live.mini.library.operation.upgrade.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class StorageUtil {
    public static String getApkDir(Context context) {
        if (createApkDir(context)) {
            return context.getExternalCacheDir().getAbsolutePath() + "/apk/";
        } else {
            return "error";
        }
    }

    private static void deleteRecursively(File root) {
        if (root.exists()) {
            if (root.isFile()) {
                root.delete();
            } else if (root.isDirectory()) {
                File child[] = root.listFiles();
                for (int i = 0; i < child.length; i++) {
                    deleteRecursively(child[i]);
                }
                root.delete();
            }
        }
    }

    /**
     * Any existing apk entry is deleted first, whether a file or a whole directory tree, so each
     * call leaves an empty directory; without that, mkdir would return false for a directory that
     * already exists.
     */
    public static boolean createApkDir(Context context) {

        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (hasStoragePermission(context)) {
                dir = context.getExternalCacheDir();
            }
        }

        if (dir == null) {
            return false;
        }
        String path = dir.getAbsolutePath() + "/apk/";

        Log.e("StorageUtil", path);

        File cache = new File(path);

        if (cache.exists()) {
            if (!cache.isDirectory()) {
                cache.delete();
            } else {
                deleteRecursively(cache);
            }
        }
        return cache.mkdir();

    }

    /**
     * checkCallingOrSelfPermission passes when either the current IPC caller or this app holds the
     * permission.
     */
    private static boolean hasStoragePermission(Context context) {
        return PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
    }
}
