/*
 * Stores and reads single values in the private "BSDKShared" preferences file. The typed accessor
 * is chosen from the runtime class name of the value or default passed in. Both methods catch
 * every exception, so a failure only prints a stack trace.
 */
package com.lanvezo.sh.live.mini.library.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preference 缓存
 */
public class PreferenceUtil {

    public static void putPreference(Context context, String key, Object object) {
        try {
            // A null object throws here and is caught, so nothing is written.
            String type = object.getClass().getSimpleName();
            SharedPreferences sharedPreferences = context
                    .getSharedPreferences("BSDKShared", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if ("Integer".equals(type)) {
                editor.putInt(key, (Integer) object);
            } else if ("Boolean".equals(type)) {
                editor.putBoolean(key, (Boolean) object);
            } else if ("String".equals(type)) {
                editor.putString(key, (String) object);
            } else if ("Float".equals(type)) {
                editor.putFloat(key, (Float) object);
            } else if ("Long".equals(type)) {
                editor.putLong(key, (Long) object);
            }
            // commit runs even when the type matched none of the five cases, so an unsupported
            // type such as Double writes nothing and raises no error; commit writes synchronously
            // on the calling thread.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object getPreference(Context context, String key,
                                       Object defaultObject) {
        try {
            // The class of the default decides which getter runs, so it must match the stored
            // type. A mismatch makes SharedPreferences throw ClassCastException, which ends in the
            // null below, and a null default also gives null.
            String type = defaultObject.getClass().getSimpleName();
            SharedPreferences sharedPreferences = context
                    .getSharedPreferences("BSDKShared", Context.MODE_PRIVATE);
            if ("Integer".equals(type)) {
                return sharedPreferences.getInt(key, (Integer) defaultObject);
            } else if ("Boolean".equals(type)) {
                return sharedPreferences.getBoolean(key,
                        (Boolean) defaultObject);
            } else if ("String".equals(type)) {
                return sharedPreferences.getString(key, (String) defaultObject);
            } else if ("Float".equals(type)) {
                return sharedPreferences.getFloat(key, (Float) defaultObject);
            } else if ("Long".equals(type)) {
                return sharedPreferences.getLong(key, (Long) defaultObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned for unsupported default types and after any exception, never the default in
        // those cases.
        return null;
    }
}
