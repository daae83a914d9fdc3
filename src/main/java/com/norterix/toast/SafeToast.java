/*
 * Wraps either a platform Toast or an ActivityToast behind one object. The second is chosen when
 * the app's notification permission is off and the context is an Activity. The constructor records
 * the permission state in the static toastMode, which all instances share, and builds the matching
 * toast. show2, cancel2, setText2 and setText3 then forward to whichever type was built.
 */
package com.norterix.toast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class SafeToast {
	public static final int LENGTH_LONG = 1;
	public static final int LENGTH_SHORT = 0;
	/**
	 * Holds an ActivityToast, a Toast, or null if the text constructor caught an exception; every
	 * forwarding method does nothing when it is null.
	 */
	private Object toast;
	// 1 表示通知被禁止，在Activity中改用自定义Toast
	private static int toastMode = -1;
	private static final String CHECK_OP_METHOD = "checkOpNoThrow";
	private static final String OP_POST_NOTIFICATION_FIELD = "OP_POST_NOTIFICATION";

	/**
	 * Re-checks the notification state on every call and overwrites toastMode; any exception is
	 * printed and leaves toast null.
	 */
	private SafeToast(Context context, String text, int duration) {
		try {
			toastMode = !isNotificationEnabled(context) ? 1 : 0;
			if (toastMode == 1 && context instanceof Activity) {
				toast = ActivityToast.makeText(context, text, duration);
			} else {
				toast = Toast.makeText(context, text, duration);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks only while toastMode is still -1, so it otherwise reuses the state recorded by an
	 * earlier SafeToast; exceptions are not caught here.
	 */
	private SafeToast(Context context, int resId, int duration) {
		if (toastMode == -1) {
			toastMode = !isNotificationEnabled(context) ? 1 : 0;
		}
		if (toastMode == 1 && context instanceof Activity) {
			toast = ActivityToast.makeText(context, resId, duration);
		} else {
			toast = Toast.makeText(context, resId, duration);
		}
	}

	public static SafeToast makeText(Context context, String text, int duration) {
		return new SafeToast(context, text, duration);
	}

	public static SafeToast makeText(Context context, int resId, int duration) {
		return new SafeToast(context, resId, duration);
	}

	// ----------------------------------------------------------
	// 代理的方法
	// ----------------------------------------------------------
	public void show2() {
		if (toast instanceof ActivityToast) {
			((ActivityToast) toast).show();
		} else if (toast instanceof Toast) {
			((Toast) toast).show();
		}
	}

	public void cancel2() {
		if (toast instanceof ActivityToast) {
			((ActivityToast) toast).cancel();
		} else if (toast instanceof Toast) {
			((Toast) toast).cancel();
		}
	}

	public void setText2(int resId) {
		if (toast instanceof ActivityToast) {
			((ActivityToast) toast).setText(resId);
		} else if (toast instanceof Toast) {
			((Toast) toast).setText(resId);
		}
	}

	public void setText3(CharSequence s) {
		if (toast instanceof ActivityToast) {
			((ActivityToast) toast).setText(s);
		} else if (toast instanceof Toast) {
			((Toast) toast).setText(s);
		}
	}

	/**
	 * 判断通知是否允许
	 * 
	 * @param context
	 * @return 返回true表示通知被允许
	 */
	private static boolean isNotificationEnabled(Context context) {
		// AppOpsManager only exists from API 19, so older devices count notifications as allowed.
		int currentApiVersion = Build.VERSION.SDK_INT;
		if (currentApiVersion < 19) {
			return true;
		}
		AppOpsManager mAppOps = (AppOpsManager) context
				.getSystemService(Context.APP_OPS_SERVICE);
		ApplicationInfo appInfo = context.getApplicationInfo();
		String pkg = context.getApplicationContext().getPackageName();
		int uid = appInfo.uid;
		try {
			// Looks up checkOpNoThrow(int, int, String) and the OP_POST_NOTIFICATION op code by
			// reflection, then compares the result for this uid and package with MODE_ALLOWED.
			Class<?> appOpsManager = Class.forName(AppOpsManager.class
					.getName());
			Method checkOpNoThrowMethod = appOpsManager.getMethod(
					CHECK_OP_METHOD, new Class[] { int.class, int.class,
							String.class });
			Field opPostNotificationValue = appOpsManager
					.getDeclaredField(OP_POST_NOTIFICATION_FIELD);
			int value = (Integer) opPostNotificationValue.get(Integer.class);
			return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, new Object[] {
					Integer.valueOf(value), Integer.valueOf(uid), pkg }))
					.intValue() == AppOpsManager.MODE_ALLOWED;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A reflection failure also reports notifications as allowed, which selects the platform
		// Toast.
		return true;
	}
}
