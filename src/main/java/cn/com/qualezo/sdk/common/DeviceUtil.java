package cn.com.qualezo.sdk.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.Closeable;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Device and file helpers of the ad SDK.
 */
public final class DeviceUtil {

    /** A cached material is kept for a week after the time in its file name. */
    private static final long MATERIAL_MAX_AGE_MS = 7L * 24 * 60 * 60 * 1000;
    private static final AtomicInteger ids = new AtomicInteger();

    public static boolean isTablet() {
        return (Resources.getSystem().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void applyBitmap(ImageView view, Bitmap bitmap) {
        view.setImageBitmap(bitmap);
    }

    public static void closeInput(Closeable in) {
        close(in);
    }

    public static void closeOutput(Closeable out) {
        close(out);
    }

    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** "widthxheight" in pixels. */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static boolean isSdCardReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String formatTime(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public static int nextId() {
        return ids.incrementAndGet();
    }

    /** Where the app keeps its files on external storage. */
    public static String getDirName(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    /**
     * A material file is named after the time it was saved (yyyyMMddHHmmss, then a counter); it
     * expires a week later. A name that doesn't start with a time is expired.
     */
    public static boolean isExpired(String fileName) {
        try {
            Date saved = new SimpleDateFormat("yyyyMMddHHmmss").parse(fileName.substring(0, 14));
            return System.currentTimeMillis() - saved.getTime() > MATERIAL_MAX_AGE_MS;
        } catch (Exception e) {
            return true;
        }
    }

    public static String getStorageRoot(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
