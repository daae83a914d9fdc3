/*
 * Static helpers over TelephonyManager and SmsManager. The identifier getters check
 * READ_PHONE_STATE against the passed context and return null when the permission is missing or
 * the service is unavailable. They read the service from the App instance rather than from the
 * context. The file also reports SIM state and operator, maps operator codes to carrier names, and
 * sends SMS, splitting long text.
 */
package io.melletec.android.utils;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.RequiresPermission;
import android.support.v4.app.ActivityCompat;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import io.melletec.android.application.App;

import java.util.List;

/**
 * {@link TelephonyManager}
 * <p>
 * <uses-permission android:name="android.permission.READ_PHONE_STATE"></uses-permission>
 * <uses-permission android:name="android.permission.SEND_SMS"></uses-permission>
 */
public final class TelephonyUtils {

    /**
     * 获取设备唯一识别码
     * <p>
     * <li>may be return null</li>
     * <p>
     * <uses-permission android:name="android.permission.READ_PHONE_STATE"></uses-permission>
     *
     * @return {@link TelephonyManager#getDeviceId()}
     */
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static String getDeviceId(Context context) {
        // The context is used only for the permission check; the service always comes from
        // App.getInstance().
        TelephonyManager manager = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return manager != null ? manager.getDeviceId() : null;
        } else {
            return null;
        }
    }

    /**
     * 获取手机唯一识别码
     * <p>
     * imei is International Mobile Equipment Identity
     * <li>android 8.0 {@link Build.VERSION_CODES#O} use it, otherwise {@link TelephonyManager#getDeviceId()}</li>
     * <li>may be return null</li>
     * <p>
     * <uses-permission android:name="android.permission.READ_PHONE_STATE"></uses-permission>
     *
     * @return {@link TelephonyManager#getImei()}
     */
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static String getImei(Context context) {
        TelephonyManager manager = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // API 26 and later use getImei; older devices fall back to getDeviceId.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return manager != null ? manager.getImei() : null;
            } else {
                return manager != null ? manager.getDeviceId() : null;
            }
        } else {
            return null;
        }
    }

    /**
     * 获取手机唯一识别码
     * <p>
     * meid is Mobile Equipment identifier
     * <li>android 8.0 {@link Build.VERSION_CODES#O} use it, otherwise {@link TelephonyManager#getDeviceId()}</li>
     * <li>may be return null</li>
     * <p>
     * <uses-permission android:name="android.permission.READ_PHONE_STATE"></uses-permission>
     *
     * @return {@link TelephonyManager#getMeid()}
     */
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static String getMeid(Context context) {
        TelephonyManager manager = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // API 26 and later use getMeid; older devices fall back to getDeviceId.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return manager != null ? manager.getMeid() : null;
            } else {
                return manager != null ? manager.getDeviceId() : null;
            }
        } else {
            return null;
        }
    }

    /**
     * 获取订阅者编号
     * <p>
     * <uses-permission android:name="android.permission.READ_PHONE_STATE"></uses-permission>
     *
     * @return {@link TelephonyManager#getSubscriberId()}
     */
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static String getSubscriberId(Context context) {
        TelephonyManager manager = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return manager != null ? manager.getSubscriberId() : null;
        } else {
            return null;
        }
    }

    /**
     * 判断手机 sim card 状态
     *
     * @return {@link TelephonyManager#SIM_STATE_READY}
     */
    public static boolean isSimReady() {
        TelephonyManager manager = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // Returns false both when the service is missing and for any SIM state other than ready.
        return (manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY);
    }

    /**
     * 获取 sim card 运营商名
     *
     * @return {@link TelephonyManager#getSimOperatorName()}
     */
    public static String getSimOperatorName() {
        TelephonyManager manager = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null ? manager.getSimOperatorName() : null;
    }

    /**
     * 获取运营商名称，三大运营商返回中文名，其他返回运营商代码
     *
     * @return 具体运营商名称
     */
    public static String getCarrierName() {
        TelephonyManager manager = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = manager != null ? manager.getSimOperator() : null;
        if (simOperator == null) {
            return null;
        }
        // Three codes map to one fixed name and two others each to their own name. Any other code,
        // including "" when there is no operator, is returned as it is.
        switch (simOperator) {
            case "46000":
            case "46002":
            case "46007":
                return "中国移动";
            case "46001":
                return "中国联通";
            case "46003":
                return "中国电信";
        }
        return simOperator;
    }

    /**
     * 发送短信
     *
     * @param phoneNumber 目标手机号
     * @param content     短信内容，过长自动分割发送
     *                    <p>
     *                    <uses-permission android:name="android.permission.SEND_SMS"></uses-permission>
     */
    @RequiresPermission(Manifest.permission.SEND_SMS)
    public static void sendSms(String phoneNumber, String content) {
        // Null or empty content sends nothing.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // One broadcast PendingIntent with an empty Intent and request code 0 serves as the sent
        // callback for every part.
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(App.getInstance(), 0, new Intent(), 0);
        // 获取短信管理器
        SmsManager smsManager = SmsManager.getDefault();
        // 拆分短信内容(手机短信长度限制)
        if (content.length() >= 70) {
            // divideMessage splits the text by the SMS length rules, and each part is then sent as
            // its own single message.
            List<String> contents = smsManager.divideMessage(content);
            for (String sms : contents) {
                smsManager.sendTextMessage(phoneNumber, null, sms, mPendingIntent, null);
            }
        } else {
            smsManager.sendTextMessage(phoneNumber, null, content, mPendingIntent, null);
        }
    }
}
