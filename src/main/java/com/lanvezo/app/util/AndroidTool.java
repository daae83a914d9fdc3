package com.lanvezo.app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;

public final class AndroidTool {

	public static String getAppName(Context context) {
		try {
			ApplicationInfo info = context.getApplicationInfo();
			return String.valueOf(context.getPackageManager().getApplicationLabel(info));
		} catch (Exception e) {
			return "";
		}
	}

	public static String getPkgName(Context context) {
		return context.getPackageName();
	}

	public static String getAndroidID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
