/*
 * Collects device, app, network and location details into one string-keyed map for report
 * requests, and offers small lookups (package name, app name, version name and code, network type,
 * operator) that the map builder also uses. getDeviceParams reads build fields and display metrics
 * and takes the saved location from PreferenceStore. It also keeps the last MAC and the first
 * non-empty IMEI in static fields across calls. Every lookup catches its own exceptions and falls
 * back to an empty or default string.
 */
package com.lanvezo.app.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lanvezo.app.util.AndroidTool;
import com.lanvezo.app.util.DeviceIds;

import java.net.URLEncoder;
import java.util.HashMap;

public final class DeviceInfo {
	/**
	 * Last MAC read, with colons and dashes removed; it is rewritten on every getDeviceParams
	 * call.
	 */
	private static String mac = "";
	
	/**
	 * Fetched from DeviceIds only while empty, so a non-empty IMEI is read once per process.
	 */
	private static String imei = "";

	/**
	 * Every put comes after all lookups, so an exception while gathering returns an empty map
	 * rather than a partial one.
	 */
	public final static HashMap getDeviceParams(Context context) {
		HashMap map = new HashMap();
		// 手机参数
		try {

			// Only the brand is URL-encoded, so a space in it becomes "+".
			String buildBrand = urlEncode(Build.BRAND);
			String buildModel = Build.MODEL;
			String osName = "Android";
			String osVersion = Build.VERSION.RELEASE;
			String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
			String cpuVersion = CpuInfo.getCpuBits();
			mac = DeviceIds.getMacAddress(context);
			if (mac == null) {
				mac = "00-00-00-00-00-00";
			}
			// Both separator styles are removed, so "AA:BB:CC:DD:EE:FF" and "AA-BB-CC-DD-EE-FF"
			// both become "AABBCCDDEEFF".
			mac = mac.replace(":", "");
			mac = mac.replace("-", "");
			
			if (imei.length()==0)
			{
			  imei = DeviceIds.getImei(context);
			}

			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);

			int h = dm.heightPixels;
			WindowManager wm2 = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm2 = new DisplayMetrics();
			wm2.getDefaultDisplay().getMetrics(dm2);

			// Resolution is width, then height, in pixels: 1080 wide and 1920 high gives
			// "1080x1920".
			String rs = String.valueOf(dm2.widthPixels) + "x" + String.valueOf(h);

			String anm = AndroidTool.getAppName(context);
			String pnm = AndroidTool.getPkgName(context);

			String avn = getAppVersion(context);
			String net = getNetworkType(context);
			String mnc = getOperator(context);
			// Defaults to "," when no location has been saved.
			String lct = PreferenceStore.getString(context, "location", ",");

			map.put("bn", buildBrand); // 手机品牌
			map.put("mn", buildModel);// 手机型号
			map.put("os", osName);// 手机操作系统名称
			map.put("osv", osVersion);// 手机操作系统版本
			map.put("sdk_int", sdkVersion);
			map.put("cpu_bits", cpuVersion);// cpu位数
			map.put("mac", mac);// mac网卡地址
			map.put("imei", imei);// imei
			map.put("rs", rs);// 分辨率宽度x分辨率高度
			map.put("anm", anm);// app名称
			map.put("pnm", pnm);// app包名
			map.put("avn", avn); // app版本名
			map.put("net", net); // 网络类型

			map.put("mnc", mnc); // 运营商
			map.put("lct", lct); // 位置

		} catch (Exception e) {
            e.printStackTrace();
		}

		return map;
	}

	public final static String getAppPackage(Context context) {
		return AndroidTool.getPkgName(context);
	}

	/**
	 * Uses the active network's type name. If the lookup throws, for example when there is no
	 * active network, or if the name is empty, the method returns "WIFI".
	 */
	public final static String getNetworkType(Context context) {
		String type = "";
		try {
			ConnectivityManager connectivity_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			type = connectivity_manager.getActiveNetworkInfo().getTypeName();

		} catch (Exception e) {
		}
		if (type == null || type.equals("")) {
			type = "WIFI";
		}
		return type;

	}

	/**
	 * Returns the numeric operator code from TelephonyManager, or an empty string if the call
	 * throws.
	 */
	public final static String getOperator(Context context) {
		String operator = "";
		try {
			TelephonyManager tel_manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			operator = tel_manager.getNetworkOperator();

		} catch (Exception e) {
		}
		return operator;

	}

	/**
	 * Empty for a null context or when the package lookup throws.
	 */
	public final static String getAppVersion(Context context) {
		String versionName = "";
		if (context != null) {
			try {
				PackageManager packageManager = context.getPackageManager();
				PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
				versionName = packageInfo.versionName;
			} catch (Exception e) {
			}

		}
		return versionName;

	}

	public final static String getAppName(Context context) {
		return AndroidTool.getAppName(context);
	}

	public final static String getPackageName(Context context) {
		return AndroidTool.getPkgName(context);
	}

	/** The version code, empty when the package lookup fails. */
	public final static String getAppCode(Context context) {
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Applies UTF-8 form encoding and returns an empty string if encoding throws.
	 */
	private static String urlEncode(String str) {
		String encodedstr = "";
		try {
			encodedstr = URLEncoder.encode(str, "UTF-8");
		} catch (Exception e) {

		}
		return encodedstr;

	}
}
