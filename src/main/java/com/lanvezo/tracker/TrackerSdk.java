package com.lanvezo.tracker;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import cn.com.extendlibrary.tracker.ServiceManager;

import com.lanvezo.loader.NativeLoader;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackerSdk {

	static double samplePercent;

	static String configJson = "";

	public static Boolean needLoadLibrary = Boolean.valueOf(true);

	public static final String TAG = "bst tracker";

	public static String toHex(byte[] bytes) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			String hex = Integer.toHexString(bytes[i] & 255);
			if (hex.length() == 1) {
				builder.append('0');
			}
			builder.append(hex.toUpperCase());
		}
		return builder.toString();
	}

	public static void init(Context context) {
		Log.e(TAG, "init sdk");

		synchronized (needLoadLibrary) {
			if (needLoadLibrary.booleanValue()) {
				NativeLoader.loadLibrary(context, "blcodec");
				needLoadLibrary = Boolean.valueOf(false);
			}
		}
		Log.e(TAG, "init loadlibrary over");

		if (context != null) {
			ServiceManager.getInstance(context).startTracking();
		}
		Log.e(TAG, "init getinstance over");

		String packageName = context.getApplicationInfo().packageName;
		boolean isMainProcess = false;
		int myPid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		String processName = null;

		if (activityManager != null) {
			List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
			if (processes != null && processes.size() > 0) {
				Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
				while (iterator.hasNext()) {
					ActivityManager.RunningAppProcessInfo info = iterator.next();
					if (info.pid == myPid) {
						processName = info.processName;
						break;
					}
				}
			}
		}

		if (packageName.equals(processName)) {
			isMainProcess = true;
		} else {
			Log.e(TAG, "check process failed:" + processName);
		}
		if (isMainProcess) {
			AsyncTask task = new ConfigLoadTask(context);
			if (Build.VERSION.SDK_INT >= 11) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				task.execute(new Void[0]);
			}
		}
	}

	// Returns true with the given probability.
	static boolean isSampled(double probability) {
		return Math.random() < probability;
	}

	public static byte[] hmacSha256(byte[] data, byte[] keyBytes) throws InvalidKeyException, NoSuchAlgorithmException {
		SecretKey signingKey = new SecretKeySpec(keyBytes,
				HMAC_SHA256_ALGORITHM);
		Mac mac = Mac.getInstance(signingKey.getAlgorithm());
		mac.init(signingKey);
		return mac.doFinal(data);
	}

	// Applies the "validate" section of the loaded config: sampling percent, app info,
	// the derived key and the per-page frequencies.
	static void parseConfig() {
		try {
			JSONObject validate = new JSONObject(configJson).getJSONObject("validate");
			if (validate != null) {
				samplePercent = Double.parseDouble(validate.getJSONObject("controller").getString("percent")) / 100.0;
				double coverage = Double.parseDouble(validate.getJSONObject("airuiconfig").getString("coverage"));
				if (Math.random() < coverage) {
					AppSettings.useLocalConfig = false;
					AppSettings.appChannel = validate.getJSONObject("airuiconfig").getString("app_channel");
					AppSettings.appKey = validate.getJSONObject("airuiconfig").getString("app_key");
					AppSettings.appName = validate.getJSONObject("appinfo").getString("appname");
					AppSettings.packageName = validate.getJSONObject("appinfo").getString("packagename");
					AppSettings.appVersion = validate.getJSONObject("appinfo").getString("appversion");
					AppSettings.appCode = validate.getJSONObject("appinfo").getString("appcode");
					byte[] digest = null;
					byte[] packageBytes;
					try {
						packageBytes = AppSettings.packageName.getBytes("utf-8");
					} catch (UnsupportedEncodingException e) {
						packageBytes = null;
					}
					byte[] appKeyBytes;
					try {
						appKeyBytes = AppSettings.appKey.getBytes("utf-8");
					} catch (UnsupportedEncodingException e) {
						appKeyBytes = null;
					}
					try {
						digest = hmacSha256(appKeyBytes, packageBytes);
					} catch (Exception e) {
					}
					Config.deviceInfo = toHex(digest);
					Config.deviceInfoShort = toHex(digest).substring(0, 8);
					JSONArray pages = validate.getJSONArray("pages");
					JSONArray frequencies = validate.getJSONArray("freq");
					if (pages != null) {
						for (int i = 0; i < pages.length(); i++) {
							AppSettings.pages.add(pages.getString(i));
							Double frequency = Double.parseDouble(frequencies.getString(i));
							AppSettings.pageFrequencies.add(frequency);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static final String HMAC_SHA256_ALGORITHM = "HmacSHA256";

}
