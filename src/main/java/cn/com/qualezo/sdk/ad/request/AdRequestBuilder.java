/*
 * Builds the query strings for two server requests: an ad request with slot size, durations,
 * accepted MIME types, layouts and channel, and a device request with device identifiers and build
 * details. Both methods fill a HashMap through putParam, which drops empty values and can
 * URL-encode, then pass it to UrlParams.toQueryString. The ad request also reads the static
 * FilePaths latitude and longitude, which LbsTask.requestLbs can set. Any exception gives an empty
 * string instead of propagating.
 */
package cn.com.qualezo.sdk.ad.request;

import android.content.Context;
import android.os.Build;

import cn.com.qualezo.sdk.util2.UrlParams;
import cn.com.qualezo.sdk.common.config.Endpoints;
import cn.com.qualezo.sdk.model.AdType;
import cn.com.qualezo.sdk.util.FilePaths;
import cn.com.qualezo.sdk.util.StringUtil;
import cn.com.qualezo.sdk.helper.AgentInfo;
import cn.com.qualezo.sdk.common.DeviceUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class AdRequestBuilder {

    /**
     * Returns the query, or an empty string if anything throws; a HashMap keeps no key order, so
     * insertion order here does not fix parameter order.
     */
    public static String buildAdRequest(Context context, AdType adType, String s, int w, int h, String channel, int maxduration, int minduration, Endpoints[] layouts) {
        try {
            HashMap<String, String> params = new HashMap<>();
            putParam(params, "v", "3.0.1", false);
            putParam(params, "mpid", "200", false);
            String at = "0";
            putParam(params, "at", at, false);
            putParam(params, "pk", s, false);
            putParam(params, "net", AgentInfo.getNetworkType(context), true);
            putParam(params, "mnc", AgentInfo.getMnc(context), false);
            // Location is sent when either coordinate is non-zero, so a pair of zeros counts as no
            // fix; latitude 31.2 and longitude 121.5 give lct=31.2,121.5, unencoded.
            if ((FilePaths.latitude != 0) || (FilePaths.longitude != 0)) {
                putParam(params, "lct", String.format(
                        "%s,%s", Double.toString(FilePaths.latitude), Double.toString(FilePaths.longitude)), false);
            }
            putParam(params, "aw", String.valueOf(w), false);
            putParam(params, "ah", String.valueOf(h), false);
            putParam(params, "pnm", AgentInfo.getProductName(context), true);
            putParam(params, "anm", AgentInfo.getAppName(context), true);
            // Non-positive durations become empty strings that putParam skips, so maxduration 0
            // omits maxdu while 30 sends maxdu=30.
            putParam(params, "maxdu", maxduration > 0 ? String.valueOf(maxduration) : "", false);
            putParam(params, "mindu", minduration > 0 ? String.valueOf(minduration) : "", false);

            String api = "5";
            putParam(params, "api", api, false);

            String mimes = "";
            // A type not matched here leaves mimes empty, and the parameter is then dropped; the
            // list is URL-encoded because it holds slashes and commas.
            switch (adType) {
                case Banner:
                case Itst:
                case FullScreen:
                    mimes = "image/gif,image/jpeg,image/jpg,image/png,text/html";
                    break;
                case Focus:
                    mimes = "image/gif,image/jpeg,image/jpg,image/png,text/plain";
                    break;
                case Video:
                    mimes = "image/gif,image/jpeg,image/jpg,image/png,video/mp4";
                    break;
                case Audio:
                    mimes = "audio/mpeg";
                    break;
            }
            putParam(params, "mimes", mimes, true);
            putParam(params, "pad", AgentInfo.getPad(context), false);
            putParam(params, "ppi", String.valueOf(AgentInfo.getPpi(context)), false);
            putParam(params, "dst", String.valueOf(AgentInfo.getDst(context)), false);
            String prot = "3";
            putParam(params, "prot", prot, false);
            String pod = "1";
            putParam(params, "pod", pod, false);
            putLayouts(params, "lyt", layouts);
            putParam(params, "chan", channel, true);
            putParam(params, "fmt", "json", false);
            return UrlParams.toQueryString(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildDeviceRequest(Context context, String s) {
        try {
            HashMap<String, String> params = new HashMap<>();
            String imei, mac, anid;
            imei=AgentInfo.getImei(context);
            mac=AgentInfo.getMac(context);
            anid=AgentInfo.getAnid(context);
            // Picks the identifier type: imei when an IMEI exists, else mac, then anid whenever
            // the MAC is empty whatever was chosen before; so IMEI with no MAC gives anid, both
            // give imei, only MAC gives mac.
            String ut = StringUtil.isEmpty(imei) ? "mac" : "imei";
            ut = StringUtil.isEmpty(mac) ? "anid" : ut;
            putParam(params, "v", "3.0.1", false);
            putParam(params, "mpid", "200", false);
            String at = "0";
            putParam(params, "at", at, false);
            putParam(params, "aid", s, false);
            putParam(params, "ut", ut, false);
            putParam(params, "mac", mac, true);
            putParam(params, "imei", imei, true);
            putParam(params, "anid", anid, true);
            // Free-text build strings are URL-encoded because they may contain spaces.
            putParam(params, "os", String.format(
                    "Android %s", Build.VERSION.RELEASE), true);
            String ost = "1";
            putParam(params, "ost", ost, false);
            putParam(params, "osn", Build.DISPLAY, true);
            putParam(params, "osv", Build.VERSION.RELEASE, false);
            putParam(params, "mnc", AgentInfo.getMnc(context), false);
            putParam(params, "bn", Build.BRAND, true);
            putParam(params, "mn", Build.MODEL, true);
            putParam(params, "net", AgentInfo.getNetworkType(context), true);
            putParam(params, "rs", DeviceUtil.getResolution(context), true);
            putParam(params, "ua", AgentInfo.getUserAgent(), true);
            putParam(params, "pad", AgentInfo.getPad(context), false);
            putParam(params, "ppi", String.valueOf(AgentInfo.getPpi(context)), false);
            putParam(params, "fmt", "json", false);
            return UrlParams.toQueryString(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Stores value only when key and value are non-empty, URL-encoding as UTF-8 when asked;
     * failures are caught here, so one bad value drops that key without aborting the build.
     */
    private static void putParam(Map map, String key, String value, boolean encode) {
        try {
            if (StringUtil.isEmpty(key)) {
                // 如果key为NULL忽略
                return;
            }
            if (StringUtil.isEmpty(value)) {
                // 如果value为NULL忽略
                return;
            }
            value = (encode ? URLEncoder.encode(value, "utf-8") : value);
            map.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends each getValue() plus a comma and strips the last comma, so x and y become x,y,
     * stored unencoded. A null array returns early, an empty one yields an empty string that is
     * skipped, and a null element throws, is caught and leaves lyt out.
     */
    private static void putLayouts(Map map, String key, Endpoints[] layouts) {
        try {
            if (StringUtil.isEmpty(key)) {
                // 如果key为NULL忽略
                return;
            }
            if (layouts == null) {
                return;
            }
            StringBuffer result = new StringBuffer();
            for (Endpoints pos : layouts) {
                result.append(pos.getValue());
                result.append(",");
            }
            String value = result.toString();
            if (value.endsWith(",")) {
                value = value.substring(0, value.lastIndexOf(","));
            }
            if (StringUtil.isEmpty(value)) {
                // 如果value为NULL忽略
                return;
            }
            map.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
