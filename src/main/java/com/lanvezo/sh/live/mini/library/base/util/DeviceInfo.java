/*
 * Builds an ampersand-joined query string describing the device and picks ad reporting URLs from
 * an ad bean. getDeviceParams calls each parameter builder in a fixed order and then strips every
 * space from the result. identityParam decides whether the MAC address or the Android ID is the
 * primary identity, and getDeviceParams appends whichever of the two it did not carry. The three
 * getAdPlus methods map the bean's type, plus a location for one of them, to an event code and
 * hand it to collectUrls. collectUrls gathers the brand URL and the tracking URLs tagged with that
 * code.
 */
package com.lanvezo.sh.live.mini.library.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lanvezo.sh.live.mini.library.bean.ad.AdMPlusBean;
import com.lanvezo.sh.live.mini.library.bean.ad.Tracking;
import com.lanvezo.sh.live.mini.library.net.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfo {


    /**
     * No code in this class assigns a new value, so uaParam emits this constant.
     */
    private static String userAgent = "ANDROID_DEFAULT_UA";

    public static String brandParam() {
        return "bn=" + Build.BRAND;
    }

    /**
     * Prefers the MAC address. If the MAC is blank or all zeros, it falls back to the Android ID
     * under the imei label, and if that is blank or all zeros too, it returns a bare "ut=".
     * Example: MAC "aa:bb:cc:dd:ee:ff" gives "ut=mac&mac=aabbccddeeff". getDeviceParams checks
     * this result for the substrings mac and imei.
     */
    public static String identityParam(Context context) {
        String mac = NetworkUtil.getMacAddress(context);
        String ut = null;
        if (CommonUtil.isBlank(mac) || mac.equals("00-00-00-00-00-00")) {
            String deviceId = NetworkUtil.getAndroidId(context);
            if (!CommonUtil.isBlank(deviceId) && !deviceId.equals("000000000000000")) {
                String imei = "imei=" + deviceId;
                ut = "ut=imei" + "&" + imei;
            } else {
                ut = "ut=";
            }

        } else {
            // Both colon and dash separators are removed, so either form yields the same 12 hex
            // digits.
            mac = mac.replace(":", "").replace("-", "");
            mac = "mac=" + mac;
            ut = "ut=mac" + "&" + mac;
        }
        return ut;
    }

    /*获取需要上报的上报数据*/
    public static List<String> getAdPlusUrls(AdMPlusBean bean) {
        if (null != bean) {
            if (bean.type == null) return null;
            String evtyType = null;
            // Each known type maps to one fixed event code. An unknown type returns null, as do a
            // null bean and a null type. The codes here differ from those in getAdPlusTrackUrls
            // and getAdPlusUrlsByPosition, so the same bean yields a different URL set from each
            // method.
            switch (bean.type) {
                case "ban":
                    evtyType = "33";
                    break;
                case "fs":
                    evtyType = "216";
                    break;
                case "fcsp":
                    evtyType = "81";
                    break;
                case "itst":
                    evtyType = "65";
                    break;
                case "prvd":
                    evtyType = "217";
                    break;
                default:
                    return null;
            }
            return collectUrls(bean, evtyType);//收集品牌曝光 URL 和 需要上报的数据
        } else {
            return null;
        }
    }

    /*
    *获取不通广告位下的上报数据
     */
    public static List<String> getAdPlusUrlsByPosition(AdMPlusBean bean, int location) {
        // The type is read through a ternary so that logging a null bean does not throw before the
        // null check below.
        LogUtil.logDebug("adplus", "admplus:::" + (bean != null ? bean.type : null));
        if (null!=bean){
            if (bean.type==null)return null;
            String evtyType=null;
            // Only fs, itst and prvd produce URLs, and only for location 1 or 2. ban, fcsp, any
            // other type and any other location return null. Example: itst at location 2 selects
            // code 72, so the list holds btu + "&et=72" followed by the tkus of trackings whose et
            // is 72. itst and prvd share code 208 at location 1.
            switch (bean.type){
                case "ban":
                    return null;
                case "fs":
                    if (location ==1){
                        evtyType = "212";
                    }else if (location==2){
                        evtyType = "211";
                    }else {
                        return null;
                    }
                    return collectUrls(bean,evtyType);
                case "fcsp":
                    return null;
                case "itst":
                    if (location ==1){
                        evtyType = "208";
                    }else if (location==2){
                        evtyType = "72";
                    }else {
                        return null;
                    }
                    return collectUrls(bean,evtyType);
                case "prvd":
                     if (location ==1){
                         evtyType = "208";
                     }else if (location==2){
                         evtyType = "209";
                     }else {
                         return null;
                     }
                     return collectUrls(bean,evtyType);
                default:
                    return null;

            }
        }else {
            return null;
        }
    }

    /**
     * Returns null when the bean has no brand URL or the code is blank. Otherwise the first entry
     * is the brand URL with "&et=<code>" appended, followed by the tkus of every tracking whose et
     * equals the code, in list order. Trackings with a blank et are skipped, and duplicate URLs
     * are kept.
     */
    private static List<String> collectUrls(AdMPlusBean bean, String evtyType) {
        String brandURL = bean.btu;
        if (CommonUtil.isBlank(brandURL)) return null;
        if (CommonUtil.isBlank(evtyType)) return null;

        List<String> urls = new ArrayList<>();
        urls.add(brandURL + "&et=" + evtyType);

        if (bean.trackings != null) {
            for (int i = 0; i < bean.trackings.size(); i++) {
                Tracking tracking = bean.trackings.get(i);
                if (CommonUtil.isBlank(tracking.et)) continue;

                if (tracking.et.equals(evtyType)) {
                    if (tracking.tkus != null) {
                        for (int j = 0; j < tracking.tkus.size(); j++) {
                            urls.add(tracking.tkus.get(j));
                        }
                    }

                }
            }
        }
        return urls.size() > 0 ? urls : null;
    }

    public static String modelParam() {
        String mn = "mn=" + Build.MODEL;
        // A raw '+' in a query string decodes as a space, so it is spelled out. Example: model
        // "A+" becomes "mn=Aplus".
        mn = mn.replace("+", "plus");
        return mn;
    }

    public static String resolutionParam(Context context) {
        int height = ScreenUtils.getScreenHeight(context);
        int width = ScreenUtils.getScreenWidth(context);

        // Width comes first. Example: a screen 1080 wide and 1920 high gives "rs=1080x1920".
        return "rs=" + width + "x" + height;
    }

    /**
     * Has the same shape as getAdPlusUrls but uses a separate code set. For example, prvd gives
     * 206 here and 217 there.
     */
    public static List<String> getAdPlusTrackUrls(AdMPlusBean bean) {
        if (null!=bean){
            if (bean.type==null)return null;
            String evtyType = null;
            switch (bean.type){
                case "ban":
                    evtyType = "34";
                    break;
                case "fs":
                    evtyType = "214";
                    break;
                case "fcsp":
                    evtyType = "82";
                    break;
                case "itst":
                    evtyType = "66";
                    break;
                case "prvd":
                    evtyType = "206";
                    break;
                default:
                    return null;
            }
            return  collectUrls(bean,evtyType);
        }else {
            return  null;
        }
    }

    public static String osParam() {
        // When built through getDeviceParams, the space after "Android" is removed from the final
        // string.
        String version = "Android " + android.os.Build.VERSION.RELEASE;

        return "os=" + version;
    }

    public static String networkParam(Context context) {
        String networkTypeName = null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no active network. The resulting
            // exception is swallowed here and the name then defaults to WIFI below.
            networkTypeName = connectivityManager.getActiveNetworkInfo().getTypeName();
        } catch (Exception e) {
        }
        if (CommonUtil.isBlank(networkTypeName))
            networkTypeName = "WIFI";
        networkTypeName = NetworkUtil.urlEncode(networkTypeName);
        return "net=" + networkTypeName;
    }

    private static String packageParam() {
        return "pnm=com.lanvezo.app";
    }

    public static String operatorParam(final Context context) {
        String networkOperator = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any failure to read the operator, and any blank result, falls back to the fixed code
            // below. The value is URL-encoded before use.
            networkOperator = telephonyManager.getNetworkOperator();
        } catch (Exception e) {
        }

        if (CommonUtil.isBlank(networkOperator)) {
            networkOperator = "46001";
        }

        networkOperator = NetworkUtil.urlEncode(networkOperator);
        return "mnc=" + networkOperator;
    }

    private static String appNameParam() {
        return "anm=BesTV";
    }

    /**
     * The parameter order is fixed. identityParam is computed once and reused: when it carries no
     * MAC, a mac= pair is appended, and when it carries no imei, an imei= pair is appended. So a
     * MAC identity produces "...&ut=mac&mac=...&...&lct=...&imei=<androidId>".
     */
    public static String getDeviceParams(final Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(DeviceInfo.brandParam()).append("&");
        sb.append(DeviceInfo.modelParam()).append("&");
        sb.append(DeviceInfo.osParam());

        String identityParam = DeviceInfo.identityParam(context);
        sb.append("&").append(identityParam);

        sb.append("&").append(DeviceInfo.resolutionParam(context));
        sb.append("&").append(DeviceInfo.networkParam(context));
        sb.append("&").append(DeviceInfo.operatorParam(context));
        sb.append("&").append(DeviceInfo.packageParam());
        sb.append("&").append(DeviceInfo.appNameParam());
        sb.append("&").append(DeviceInfo.uaParam());
        sb.append("&").append(DeviceInfo.ltParam());
        // lct holds whatever getLastLocation returns right after requestLocation. A null result is
        // concatenated as the text "null".
        sb.append("&").append(DeviceInfo.locationParam(context));

        if (!identityParam.contains("mac")) {//MAC
            sb.append("&").append(DeviceInfo.macParam(context));
        }
        if (!identityParam.contains("imei")) {//IMEI
            sb.append("&").append(DeviceInfo.imeiParam(context));
        }

        // Every space is removed from the whole string, after encoding, including spaces inside
        // values such as the OS and location.
        return sb.toString().replace(" ", "");
    }

    private static String uaParam() {
        return "ua=" + userAgent;
    }

    private static String macParam(Context context) {
        String mac = NetworkUtil.getMacAddress(context);

        // A blank MAC is replaced by zeros, so after the separators are stripped the result is
        // "mac=000000000000".
        if (CommonUtil.isBlank(mac)) {
            mac = "00-00-00-00-00-00";
        }

        mac = mac.replace(":", "").replace("-", "");
        mac = "mac=" + mac;

        return mac;
    }

    private static String ltParam() {
        return "lt=1";
    }

    private static String imeiParam(Context context) {
        String androidId = NetworkUtil.getAndroidId(context);

        // A blank Android ID falls back to a fixed run of zeros, still under the imei key.
        if (CommonUtil.isBlank(androidId)) {
            return "imei=" + "000000000000000";
        }

        String imei = "imei=" + androidId;

        return imei;
    }

    private static String locationParam(Context context) {
        LocationUtil.requestLocation(context);
        String lct = LocationUtil.getLastLocation();

        return "lct=" + lct;
    }
}
