/*
 * Answers whether a device capability can be used, caching each answer in a nullable Boolean where
 * null means not yet checked, so each check runs at most once. isFeatureAvailable switches on
 * NativeFeature: SMS and telephone depend on the SIM state, calendar depends on two permissions,
 * picture storage is always allowed, and inline video needs API 11 or later and an Activity
 * context.
 */
package cn.com.qualezo.sdk.show.views;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.com.qualezo.sdk.show.device.NativeFeature;

import java.text.SimpleDateFormat;

public final class FeatureSupport {

    private final Context context;
    /**
     * Stays null until the first query, then holds the cached result for the rest of this object's
     * life.
     */
    private Boolean smsAvailable;
    private Boolean telAvailable;
    private Boolean calendarAvailable;
    private Boolean storePictureAvailable;
    private Boolean inlineVideoAvailable;
    private Boolean spareFlagG;
    private Boolean spareFlagH;
    private Boolean spareFlagI;
    private Boolean spareFlagJ;
    private Boolean spareFlagK;
    private Boolean spareFlagL;
    private Boolean spareFlagM;
    private SimpleDateFormat dateFormat;

    public FeatureSupport(Context context1) {
        smsAvailable = null;
        telAvailable = null;
        calendarAvailable = null;
        storePictureAvailable = null;
        inlineVideoAvailable = null;
        spareFlagG = null;
        spareFlagH = null;
        spareFlagI = null;
        spareFlagJ = null;
        spareFlagK = null;
        spareFlagL = null;
        spareFlagM = null;
        dateFormat = null;
        context = context1;
    }

    /**
     * Calendar counts only when both the write and read calendar permissions are granted (0 is
     * PackageManager.PERMISSION_GRANTED). If the check throws, false is returned without caching
     * it, so the next call checks again.
     */
    private boolean hasCalendarPermission() {
        if (calendarAvailable == null) {
            try {
                boolean flag = context.checkCallingOrSelfPermission("android.permission.WRITE_CALENDAR") == 0 && context.checkCallingOrSelfPermission("android.permission.READ_CALENDAR") == 0;
                calendarAvailable = flag;
            } catch (Exception exception) {
                return false;
            }
        }
        return calendarAvailable;
    }

    public final boolean isFeatureAvailable(NativeFeature hackDeviceFeature) {
        switch (hackDeviceFeature) {
            case sms:
                if (smsAvailable == null) {
                    // getSimState 5 is TelephonyManager.SIM_STATE_READY; any other state, such as
                    // absent or locked, caches false. The tel case repeats this check with its own
                    // cache.
                    smsAvailable = 5 == ((TelephonyManager) context.getSystemService("phone")).getSimState() ? Boolean.valueOf(true) : Boolean.valueOf(false);
                }
                return smsAvailable.booleanValue();

            case tel:
                if (telAvailable == null) {
                    telAvailable = 5 == ((TelephonyManager) context.getSystemService("phone")).getSimState() ? Boolean.valueOf(true) : Boolean.valueOf(false);
                }
                return telAvailable.booleanValue();

            case calendar:
                return hasCalendarPermission();

            case storePicture:
                if (storePictureAvailable == null) {
                    storePictureAvailable = Boolean.valueOf(true);
                }
                return storePictureAvailable.booleanValue();

            case inlineVideo:
                if (inlineVideoAvailable == null) {
                    // The context type is fixed for this object, so caching is sound; an
                    // application or service context always gives false.
                    inlineVideoAvailable = Build.VERSION.SDK_INT >= 11 && (context instanceof Activity) ? Boolean.valueOf(true) : Boolean.valueOf(false);
                }
                return inlineVideoAvailable.booleanValue();
        }
        // A feature not handled by the switch reports false.
        return false;
    }
}
