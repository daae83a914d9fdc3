/*
 * Converts between JSON and objects with one shared Gson instance, turning any conversion error
 * into a printed stack trace and a sentinel return value.
 */
package com.lanvezo.sh.live.mini.library.net.util;

import com.lanvezo.sh.live.mini.library.base.util.LogUtil;
import com.google.gson.Gson;

public class JsonUtil {
    private static Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> mClass) {
        try {
            // only the length is logged, responses may carry tokens
            LogUtil.logDebug("BesTV_Live_Json", "json=====>" + (json == null ? 0 : json.length()));
            return gson.fromJson(json, mClass);
        } catch (Exception e) {
            LogUtil.logDebug("BesTV_Live_Json", "stringToObject is failed.");
            e.printStackTrace();
            // Callers get null for bad JSON, and Gson also yields null for null or empty input, so
            // every caller must null-check.
            return null;
        }
    }

    public static <T> String toJson(T entity) {
        try {
            return gson.toJson(entity);
        } catch (Exception e) {
            e.printStackTrace();
            // An empty string signals failure; it is not a JSON value.
            return "";
        }
    }

}
