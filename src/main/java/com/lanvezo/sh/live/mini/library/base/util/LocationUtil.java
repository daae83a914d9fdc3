/*
 * Runs a one-shot, time-limited location request and keeps the latest coordinates on disk as
 * "latitude,longitude". requestLocation checks for a live Activity and location permission, then
 * startLocationThread creates a LocationThread and a daemon timer thread. The timer starts the
 * location thread, waits up to ten seconds, and calls stopLocationThread to release it. The two
 * static thread fields are shared state, changed only inside the synchronized start and stop
 * methods. While locationThread is non-null, further requests are ignored.
 */
package com.lanvezo.sh.live.mini.library.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.text.TextUtils;

/**
 * 定位工具
 */
public class LocationUtil {
    public static final String TAG = "j";


    private static LocationThread locationThread;

    private static DaemonTimerThread daemonThread;

    /**
     * 获取上一次的经纬度，以 "," 隔开，如未获取过，经纬度部分为空
     */
    public static String getLastLocation() {
        String lastLocation = DiskCacheManager.getDefault().getString("SP_KEY_LAST_LOCATION");
        if (TextUtils.isEmpty(lastLocation)) {
            lastLocation = ",";
        }
        return lastLocation;
    }

    /**
     * 请求地理位置信息
     */
    public static void requestLocation(Context context) {
        // Non-Activity contexts, including null, are ignored, and the stored value is left as it
        // is.
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()){
                return;
            }

            if (!hasLocationPermission(activity)) {
                // Resetting to "," when permission is missing stops getLastLocation from returning
                // older coordinates.
                LocationUtil.saveLastLocation(null);
                return;
            }
            LocationUtil.startLocationThread(context);

        }
    }

    /**
     * 保存上次发送的经纬度，如获取失败，则记录为空
     */
    public static void saveLastLocation(Location location) {
        // A null location stores "," rather than removing the key; otherwise the stored text is,
        // for example, "31.2,121.5".
        if (location == null) {
            DiskCacheManager.getDefault().put("SP_KEY_LAST_LOCATION", ",");
            return;
        }
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        LogUtil.logDebug(TAG, "updateLastLocation: " + latitude + "," + longitude);
        DiskCacheManager.getDefault().put("SP_KEY_LAST_LOCATION", latitude + "," + longitude);
    }


    private static boolean hasLocationPermission(Activity activity) {
        boolean isPermissioned = true;
        int coarsePermission = activity.getApplicationContext().checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION");
        int finePermission = activity.getApplicationContext().checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION");
        // Either coarse or fine permission is enough.
        if (coarsePermission == PackageManager.PERMISSION_GRANTED || finePermission == PackageManager.PERMISSION_GRANTED) {
            isPermissioned = true;
        } else {
            isPermissioned = false;
        }

        LogUtil.logDebug(TAG, "isPermissioned " + isPermissioned);
        return isPermissioned;
    }

    /**
     * Allows one session at a time: if the previous session has not been stopped yet, this call
     * does nothing. The location thread itself is started by the timer thread, not here.
     */
    private static synchronized void startLocationThread(Context context) {

        //启动定位线程及守护计时线程
        if (locationThread == null) {
            locationThread = new LocationThread(context);
            daemonThread = new DaemonTimerThread();
            daemonThread.start();

        }

    }


    /**
     * Called by the timer thread at the end of its wait. It releases the location thread and
     * clears both fields so the next requestLocation can start a new session.
     */
    private static synchronized void stopLocationThread() {
        LogUtil.logDebug(TAG, "releaseLocationThread");

        if (locationThread != null) {
            locationThread.releaseLocation();
        }

        locationThread = null;

        if (daemonThread != null) {
            daemonThread.interrupt();
        }

        daemonThread = null;
    }

    private static class DaemonTimerThread extends Thread {

        /**
         * Start of the ten-second window, taken after the location thread has been started.
         */
        private long startTime = 0;

        public DaemonTimerThread() {
            // As a daemon, this thread does not keep the process alive if it is the last one
            // running.
            this.setDaemon(true);
        }

        @Override
        public void run() {
            LogUtil.logDebug(TAG, "DemondThread start");

            if (locationThread != null) {
                locationThread.start();
            }

            startTime = System.currentTimeMillis();
            // Polls every 500 ms, ending after 10 * 1000 ms or at once on interrupt; either way
            // the session is stopped below.
            while ((System.currentTimeMillis() - startTime) < 10 * 1000) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    break;
                }
            }

            LocationUtil.stopLocationThread();
        }
    }

}
