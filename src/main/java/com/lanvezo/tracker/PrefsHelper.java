package com.lanvezo.tracker;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public final class PrefsHelper {

	public static void saveToPrefs(Context context, String prefName,
			String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(prefName,
				Context.MODE_PRIVATE).edit();
		if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Set) {
			editor.putStringSet(key, (Set) value);
		} else if (value instanceof Double) {
			editor.putString(key, String.valueOf((Double) value));
		} else {
			editor.putString(key, value.toString());
		}

		EditorCompat.applyOrCommit(editor);
	}

	public static Object loadFromPrefs(Context context, String prefName,
			String key, Object defaultValue) {
		SharedPreferences prefs = context.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);

		if (defaultValue instanceof String) {
			return prefs.getString(key, (String) defaultValue);
		} else if (defaultValue instanceof Integer) {
			return prefs.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			return prefs.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Float) {
			return prefs.getFloat(key, (Float) defaultValue);
		} else if (defaultValue instanceof Long) {
			return prefs.getLong(key, (Long) defaultValue);
		} else if (defaultValue instanceof Set) {
			return prefs.getStringSet(key, (Set) defaultValue);
		}

		return null;
	}

	/**
	 * 保存数据到Prefs
	 * 
	 * @param value
	 *            类型为String，Integer, Boolean, Float, Long, Set
	 */
	public static void saveToDefault(Context context, String key, Object value) {
		saveToPrefs(context, "HMTAGENT_INFO", key, value);
	}

	/**
	 * 从Prefs中取数据
	 * 
	 * @return 类型为String，Integer, Boolean, Float, Long, Set
	 */
	public static Object loadFromDefault(Context context, String key,
			Object defaultValue) {
		return loadFromPrefs(context, "HMTAGENT_INFO", key, defaultValue);
	}

}
