/*
 * Provides a persistent device identifier: it reads the stored value from preferences and, when
 * that is blank, generates one with DeviceUuid and writes it back, so later calls return the same
 * id without generating again.
 */
package com.lanvezo.sh.live.mini.library.base.util.store;

import android.content.Context;

import com.lanvezo.sh.live.mini.library.base.util.CommonUtil;
import com.lanvezo.sh.live.mini.library.base.util.PreferenceUtil;
import com.lanvezo.sh.live.mini.library.net.util.DeviceUuid;
import com.lanvezo.sh.live.mini.library.out.BesTVLiveMiniStart;

public class DeviceIdStore {

    /**
     * Captured once when the class is first loaded, so a later change to the entry singleton's
     * context is not seen here.
     */
    private static Context appContext = BesTVLiveMiniStart.getInstance().getAppContext();

    public static String getDeviceId() {
        String deviceId = (String) PreferenceUtil.getPreference(appContext, "","");
        // Null is turned into a string first so the blank check below covers the never-stored case
        // too.
        if (deviceId == null) {
            deviceId = "";
        }
        if(CommonUtil.isBlank(deviceId)){
            deviceId = DeviceUuid.getDeviceUuidString(appContext);
            saveDeviceId(deviceId);
        }
        return deviceId;
    }

    private static void saveDeviceId(String deviceId) {
        if (deviceId == null) {
            deviceId = "";
        }
        PreferenceUtil.putPreference(appContext,"", deviceId);
    }
}
