/*
 * Persists three playback network flags as "1"/"0" strings in preferences: whether playback is
 * limited to Wi-Fi, and two separate mobile-network flags. Each setter encodes its boolean and
 * each getter decodes it, treating only "1" as true. The Wi-Fi flag defaults to true when never
 * stored, while both mobile flags default to false.
 */
package com.lanvezo.sh.live.mini.library.base.util.store;

import android.content.Context;

import com.lanvezo.sh.live.mini.library.base.util.PreferenceUtil;
import com.lanvezo.sh.live.mini.library.out.BesTVLiveMiniStart;

public class NetworkSettings {

    private static Context appContext = BesTVLiveMiniStart.getInstance().getAppContext();

    public static void setOnlyWifiPlay(boolean onlyWifiPlay) {
        String value;
        if (onlyWifiPlay) {
            value = "1";
        } else {
            value = "0";
        }
        PreferenceUtil.putPreference(appContext, "BesTV_Only_Wifi_Play", value);
    }

    public static boolean isOnlyWifiPlay() {
        // A missing entry reads as the default "1", so playback is limited to Wi-Fi until
        // setOnlyWifiPlay(false) is called.
        String value = (String) PreferenceUtil.getPreference(appContext, "BesTV_Only_Wifi_Play", "1");
        if (value == null) {
            value = "1";
        }
        // Any stored value other than "1", including "0" or an unexpected string, yields false.
        if ("1".equals(value)) {
            return true;
        }
        return false;
    }

    public static void setMobileNetRemain(boolean mobileRemain) {
        String value;
        if (mobileRemain) {
            value = "1";
        } else {
            value = "0";
        }
        PreferenceUtil.putPreference(appContext, "BesTV_Mobile_Net_Remain", value);
    }

    public static boolean isMobileNetRemain() {
        String value = (String) PreferenceUtil.getPreference(appContext, "BesTV_Mobile_Net_Remain", "0");
        if (value == null) {
            value = "0";
        }
        if ("1".equals(value)) {
            return true;
        }
        return false;
    }

    /**
     * Written under its own key, apart from setMobileNetRemain, so the two mobile flags change
     * independently of each other.
     */
    public static void setMobileNetHasRemain(boolean mobileRemain) {
        String value;
        if (mobileRemain) {
            value = "1";
        } else {
            value = "0";
        }
        PreferenceUtil.putPreference(appContext, "BesTV_Mobile_Net_Has_Remain", value);
    }

    public static boolean isMobileNetHasRemain() {
        String value = (String) PreferenceUtil.getPreference(appContext, "BesTV_Mobile_Net_Has_Remain", "0");
        if (value == null) {
            value = "0";
        }
        if ("1".equals(value)) {
            return true;
        }
        return false;
    }

}
