package com.lanvezo.app.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lanvezo.app.util.DeviceIds;

import java.util.UUID;

/**
 * Tracks the watch time of a single video session and keeps it in shared
 * preferences while the session runs.
 */
public final class VideoTracker {
    private static SharedPreferences prefs;
    private static TrackerRecord currentRecord;
    public static String macAddress = "";
    public static String deviceId = "";
    public static String osVersion = "";
    public static String deviceModel = "";
    public static String appVersion = "";
    public static int trackerVersion = 1;

    /**
     * State 0 is idle, 2 is set by startSession until onPrepared, and 3 is playing. Progress,
     * stall and retry events count only in state 3.
     */
    private static int state = 0;
    private static boolean initialized = false;
    private static final int SEC = 1000;
    private static final int UPDATE_THRESHOLD = 60 * SEC;
    private static final int TIME_UNIT = 5 * SEC;
    private static long lastPositionMs = 0;
    private static long lastReportTime = 0;

    public static void clearIfStored() {
        TrackerRecord rec = load();
        if (rec != null) {
            clearSaved();
        }
    }

    public static void onProgress(long pos) {
        if (state == 3) {
            long ts = System.currentTimeMillis();
            lastPositionMs = pos;
            boolean moved = false;
            // Only gaps shorter than TIME_UNIT (5 s) count as watched time, yet lastTickTime
            // always advances. For example, ticks at 0, 1000 and 9000 ms add just 1000 ms.
            if (ts - currentRecord.lastTickTime < TIME_UNIT) {
                currentRecord.watchedMs += ts - currentRecord.lastTickTime;
                // This counts whole 5 s units, so 12300 ms gives 2.
                currentRecord.watchedUnits = currentRecord.watchedMs / TIME_UNIT;
                moved = true;
            }
            currentRecord.lastTickTime = ts;
            if (moved) {
                if (ts - lastReportTime > UPDATE_THRESHOLD) {
                    lastReportTime = ts;
                }
            }
            // Saved on every tick, so an interrupted session leaves its latest record in
            // preferences.
            save(currentRecord);
        }
    }

    public static void onPrepared(long duration, long position) {
        if (state == 2) {
            // The duration is truncated to int.
            currentRecord.duration = (int) duration;
            currentRecord.watchedUnits = currentRecord.stallCount = currentRecord.watchedMs = 0;
            state = 3;
            currentRecord.lastTickTime = System.currentTimeMillis();
            lastPositionMs = position;
            save(currentRecord);
        }
    }

    /**
     * Runs only once. Null values become "" so save and reporting never see null.
     */
    public static void init(Context context) {
        if (!initialized) {
            deviceId = readDeviceId(context);
            if (deviceId == null) {
                deviceId = "";
            }
            osVersion = Build.VERSION.RELEASE;
            if (osVersion == null) {
                osVersion = "";
            }
            deviceModel =  Build.MODEL;
            if (deviceModel == null) {
                deviceModel = "";
            }
            appVersion = DeviceIds.getAppVersion(context);
            if (appVersion == null) {
                appVersion = "";
            }
            macAddress = DeviceIds.getMacAddress(context);
            if (macAddress == null) {
                macAddress = "";
            }
            state = 0;
            prefs = context.getSharedPreferences(
                    "com.lanvezo.player.videotracker", Context.MODE_PRIVATE);
            VideoTracker.initialized = true;
        }
    }

    private static void save(TrackerRecord r) {
        if (prefs != null) {
            // The field order must match load(). A videoId containing a comma shifts the fields,
            // and load then fails.
            String linkedProps = String.format("%s,%d,%d,%d,%d,%s", r.videoId, r.duration,
                    r.watchedMs, r.stallCount, r.watchedUnits, r.sessionId);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("VideoTrackerInfo", linkedProps);
            edit.commit();
        }
    }

    /**
     * Any stored record from an earlier session is discarded. A fresh session id is made, and
     * counting waits for onPrepared.
     */
    public static void startSession(String id) {
        TrackerRecord rec = load();
        if (rec != null) {
            clearSaved();
        }
        currentRecord = new TrackerRecord();
        currentRecord.sessionId = UUID.randomUUID().toString();
        currentRecord.videoId = id;
        state = 2;
    }

    private static String readDeviceId(Context context) {
        String devId = "";
        try {
            // If getDeviceId throws, for example without permission, the device model is used
            // instead.
            devId = ((TelephonyManager)context.getSystemService(
                    Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            devId = Build.MODEL;
        }
        return devId;
    }

    public static void onStall() {
        if (state == 3) {
            currentRecord.stallCount++;
            save(currentRecord);
        }
    }

    public static void onRetry() {
        if (state == 3) {
            // Retries are counted together with stalls.
            currentRecord.stallCount++;
            save(currentRecord);
        }
    }

    /**
     * Adds a final gap under the same 5 s rule. It returns 0 unless playing, but always resets
     * state and clears the stored record. currentRecord is kept, so getWatchedTime still reports
     * it.
     */
    public static long endSession() {
        long watchedTime = 0L;
        if (state == 3) {
            long ts = System.currentTimeMillis();
            if (ts - currentRecord.lastTickTime < TIME_UNIT) {
                currentRecord.watchedMs += ts - currentRecord.lastTickTime;
            }
            watchedTime = currentRecord.watchedMs;
        }
        state = 0;
        clearSaved();
        return watchedTime;
    }

    public static long getWatchedTime() {
        long watchedTime = 0L;
        if (currentRecord != null) {
            watchedTime = currentRecord.watchedMs;
        }
        return watchedTime;
    }

    /**
     * Returns null when nothing is saved, when there are fewer than six fields, or when a number
     * fails to parse. A watchedMs above the int range fails this way.
     */
    private static TrackerRecord load() {
        TrackerRecord result = null;
        if (prefs != null) {
            String savedStuff = prefs.getString("VideoTrackerInfo", "");
            if (savedStuff != null && savedStuff.length() > 0) {
                try {
                    String[] linked = savedStuff.split(",");
                    result = new TrackerRecord();
                    result.videoId = linked[0];
                    result.duration = Integer.parseInt(linked[1]);
                    result.watchedMs = Integer.parseInt(linked[2]);
                    result.stallCount = Integer.parseInt(linked[3]);
                    result.watchedUnits = Integer.parseInt(linked[4]);
                    if (linked.length > 5) {
                        result.sessionId = linked[5];
                    } else {
                        result = null;
                    }
                } catch (Exception e) {
                    result = null;
                }
            }
        }
        return result;
    }

    private static void clearSaved() {
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.remove("VideoTrackerInfo");
            edit.commit();
        }
    }
}
