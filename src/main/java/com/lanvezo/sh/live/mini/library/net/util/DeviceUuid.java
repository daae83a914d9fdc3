/*
 * Derives one device UUID and caches it in a volatile static field. initDeviceUuid tries the
 * ANDROID_ID, then the telephony device id, and turns the first usable one into a name-based UUID;
 * otherwise it uses a random UUID. getDeviceUuid and getDeviceUuidString trigger that work lazily
 * on first use.
 */
package com.lanvezo.sh.live.mini.library.net.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lanvezo.sh.live.mini.library.base.util.CommonUtil;

import java.util.UUID;

public class DeviceUuid {
    /**
     * Android或者IMEI生成的uuid
     */
    protected volatile static UUID deviceUuid;

    /**
     * 获取设备唯一标识(android_id 或者imei)
     */
    public static void initDeviceUuid(Context context) {
        // Double-checked locking: the volatile field lets this unlocked check see a value set by
        // another thread, and the second check inside the lock stops two threads from both
        // computing it.
        if (deviceUuid == null) {
            synchronized (DeviceUuid.class) {
                if (deviceUuid == null) {
                    try {
                        String androidId = Settings.Secure.getString(
                                context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        // if androidId != null && androidId != 9774d56d682e549c
                        if (!CommonUtil.isBlank(androidId)
                                && !"9774d56d682e549c".equals(androidId)) {
                            // nameUUIDFromBytes hashes the UTF-8 bytes, so the same id always
                            // yields the same UUID.
                            deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                        } else {
                            // Reached when ANDROID_ID is blank or equals the one excluded value. A
                            // null TelephonyManager or a refused getDeviceId call throws into the
                            // catch below.
                            TelephonyManager tm =
                                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                            //deviceId may be null
                            String deviceId = tm.getDeviceId();
                            if (!CommonUtil.isBlank(deviceId)) {
                                deviceUuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs after success or any exception, so the field is never left null
                        // here. A random UUID differs each time one is generated.
                        if (deviceUuid == null) {
                            deviceUuid = UUID.randomUUID();
                        }
                    }
                }
            }
        }
    }

    /**
     * The null check skips the lock once a value exists; initDeviceUuid repeats the check under
     * the lock.
     */
    public static UUID getDeviceUuid(Context context) {
        if (deviceUuid == null)
            initDeviceUuid(context);
        return deviceUuid;
    }

    public static String getDeviceUuidString(Context context) {
        return getDeviceUuid(context).toString();
    }
}
