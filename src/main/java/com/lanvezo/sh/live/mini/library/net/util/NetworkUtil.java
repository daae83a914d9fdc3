/*
 * Reports network state and device identifiers. isWifiConnected and isNetworkAvailable read the
 * active network from ConnectivityManager, and getAndroidId reads the secure setting.
 * getMacAddress tries the Wi-Fi MAC first, then scans busybox ifconfig output through
 * runCommandAndFind, and turns the result into lower-case, dash-separated form.
 */
package com.lanvezo.sh.live.mini.library.net.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

public class NetworkUtil {
    private static DecimalFormat decimalFormat = new DecimalFormat("#.##");

    /**
     * Keeps the text after HWaddr minus its last character, then strips spaces. For the line "eth0
     * Link encap:Ethernet HWaddr 00:11:22:33:44:55 " the result is "00:11:22:33:44:55".
     */
    private static String getMacFromIfconfig() {
        String cmd = "busybox ifconfig";
        String str = runCommandAndFind(cmd, "HWaddr");

        // runCommandAndFind gives null when no line matches and an empty string when the command
        // fails; both end as null here.
        if (str != null && str.length() > 0) {
            Log.d("NetWorkUtil", "cmd result : " + str);
            if (str.length() > 0 && str.contains("HWaddr")) {
                String macSerial = str.substring(str.indexOf("HWaddr") + 6,
                        str.length() - 1);
                // If the cut text is one character or shorter, the whole matched line is returned
                // unchanged.
                if (macSerial.length() > 1) {
                    str = macSerial.replaceAll(" ", "");
                }
            }
            return str;
        }
        return null;
    }


    public static String urlEncode(String string) {
        try {
            // URLEncoder turns spaces into "+" and reserved characters into UTF-8 percent escapes;
            // for example, "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(string, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private static String runCommandAndFind(String cmd, String name) {
        String find = "";
        try {
            Process process = Runtime.getRuntime().exec(cmd);
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            BufferedReader input = new BufferedReader(ir);
            // Stops at the first line that contains name. If none matches, readLine's null ends
            // the loop and null is returned.
            while ((find = input.readLine()) != null) {
                if (find.contains(name))
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return find;

    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // A connection of any other type, such as mobile data, gives false.
        return mNetworkInfo != null && mNetworkInfo.isConnected() && mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                Log.d("NetWorkUtil", "无法连接网络");
                return false;
            } else {
                NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
                // Both isConnected and state CONNECTED must hold. A null active network or any
                // exception ends in false.
                if (networkInfo != null && (networkInfo.isConnected()) && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("NetWorkUtil", "无法连接网络");
        return false;
    }

    public static String getAndroidId(Context context) {
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing id becomes fifteen zeros, so callers never receive null.
        if (android_id == null) {
            android_id = "000000000000000";
        }
        return android_id;
    }

    public static String getMacAddress(Context context) {
        // Without a context, a fixed all-zero dashed address is returned.
        if (context == null) {
            return "00-00-00-00-00-00";
        }
        String macAddress = null;
        if (isWifiConnected(context)) {
            macAddress = getWifiMacAddress(context);
        }
        // Falls back to ifconfig when Wi-Fi is not connected or its MAC is empty, and the result
        // can still be null if both sources fail. For example, 00:11:22:AA:BB:CC becomes
        // 00-11-22-aa-bb-cc.
        if (macAddress == null || macAddress.length() <= 0) {
            macAddress = getMacFromIfconfig();
            if (macAddress != null) {
                macAddress = macAddress.replace(":", "-").toLowerCase();
            }
        } else {
            // Repeating the conversion on an already converted Wi-Fi value changes nothing.
            macAddress = macAddress.replace(":", "-").toLowerCase();
        }
        return macAddress;
    }

    private static String getWifiMacAddress(Context mContext) {
        String macAddress = null;
        WifiInfo wi = null;
        try {
            WifiManager wifiManager = (WifiManager) mContext
                    .getSystemService(Context.WIFI_SERVICE);
            wi = wifiManager.getConnectionInfo();
            // The MAC is read only while Wi-Fi is enabled; otherwise, or on any exception, null is
            // returned.
            if (wifiManager.isWifiEnabled()) {
                macAddress = wi.getMacAddress();
                if (macAddress != null) {
                    macAddress = macAddress.replace(":", "-").toLowerCase();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAddress;
    }
}
