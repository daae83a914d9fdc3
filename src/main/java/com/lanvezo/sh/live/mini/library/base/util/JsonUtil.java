/*
 * Deserializes JSON into the given class with the Gson instance shared from ApiManager. Every
 * parse or mapping error is swallowed, and null is returned instead.
 */
package com.lanvezo.sh.live.mini.library.base.util;

import com.lanvezo.sh.live.mini.library.net.api.ApiManager;
import com.google.gson.Gson;

/**
 * Json解析
 */
public class JsonUtil {

    private static Gson gson = ApiManager.gson;

    public static <T> T fromJson(String jsonStr, Class<T> cls) {
        try {
            return gson.fromJson(jsonStr, cls);

        } catch (Throwable throwable) {

        }
        return null;
    }
}
