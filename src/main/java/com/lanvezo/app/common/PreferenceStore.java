/*
 * Reads and writes string values in one private SharedPreferences file, "com.lanvezo.player",
 * which both methods share. Failures return false or an empty string instead of throwing.
 */
package com.lanvezo.app.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public final class PreferenceStore {
	/**
	 * Writes to the private "com.lanvezo.player" file and returns the commit result, or false if the
	 * write throws.
	 */
	public final static boolean saveString(Context context, String key, String value) {
		boolean flag = false;
		SharedPreferences mSharedPreferences = context.getSharedPreferences("com.lanvezo.player", Context.MODE_PRIVATE);
		if (null != mSharedPreferences) {
			// 获取Editor对象
			SharedPreferences.Editor editor;
			try {
				// 获取Editor对象
				editor = mSharedPreferences.edit();
				// 保存数据
				editor.putString(key, value);
				// commit writes synchronously and returns whether the write succeeded.
				flag = editor.commit();
			} catch (Exception e) {
			}

		}
		return flag;
	}

	/**
	 * Returns defValue only when the key is missing; if the read throws, the result is an empty
	 * string, not defValue.
	 */
	public final static String getString(Context context, String key, String defValue) {
		String string = "";
		// 读取保存的数据
		SharedPreferences mSharedPreferences = context.getSharedPreferences("com.lanvezo.player", Context.MODE_PRIVATE);
		if (null != mSharedPreferences) {
			try {
				string = mSharedPreferences.getString(key, defValue);
			} catch (Exception e) {
			}

		}
		return string;
	}
	
	
	 public static Map cache;

}
