/*
 * Wraps one private SharedPreferences file, shared_data, behind a singleton whose constructor
 * fills the static prefs and editor fields. put and get are static but depend on those fields, so
 * getInstance with an Application context must run before either is used. Values are written and
 * read by checking the runtime type of the value or the default.
 */
package com.lanvezo.sh.live.mini.library.operation.upgrade.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class PrefsHelper {

    private static PrefsHelper instance;
    private static SharedPreferences prefs;

    private PrefsHelper(Context context) {
        prefs = context.getSharedPreferences("shared_data", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static PrefsHelper getInstance(Context context) {
        // Any non-Application context throws, which also keeps the singleton from holding an
        // Activity.
        if (!(context instanceof Application)) {
            throw new RuntimeException();
        }
        if (instance == null) {
            synchronized (PrefsHelper.class) {
                if (instance == null) {
                    instance = new PrefsHelper(context);
                }
            }
        }
        return instance;
    }


    /**
     * Shared by all put calls; every put commits immediately.
     */
    private static SharedPreferences.Editor editor;

    /**
     * Types other than String, Integer, Boolean, Float and Long are saved as their toString text,
     * so get can read them back only as strings.
     */
    public static void put(@NonNull String key, @NonNull Object value) {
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
        } else {
            editor.putString(key, value.toString());
        }
        editor.commit();
    }

    /**
     * The default's type picks the getter and the result comes back boxed, so callers cast it to
     * that type, as with (long) and a Long default such as -1L.
     */
    public static Object get(String key, Object defaultObject) {
        if (defaultObject instanceof String) {
            return prefs.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return prefs.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return prefs.getLong(key, (Long) defaultObject);
        } else {
            // Any other default type, including null, reads a string and returns null when the key
            // is absent, not the given default.
            return prefs.getString(key, null);
        }
    }

}
