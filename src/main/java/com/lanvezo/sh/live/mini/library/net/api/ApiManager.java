/*
 * Builds default request parameters and JSON request bodies for OkHttp. buildCommonParams collects
 * the client version, SDK level, device model and a cached value under dns, and handleParams
 * merges those into a caller's map. toJsonBody and toJsonBodyWithJsonType serialise an object with
 * the shared Gson into a body under one of two JSON media types.
 */
package com.lanvezo.sh.live.mini.library.net.api;

import android.content.Context;
import android.os.Build;

import com.lanvezo.sh.live.mini.library.base.util.DiskCacheManager;
import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

@Deprecated
public class ApiManager {
    public static String tag = "ApiManager";
    public static Gson gson = new Gson();
    /**
     * This and jsonUtf8MediaType differ only by the space before charset.
     */
    public static final MediaType jsonMediaType = MediaType.parse("application/json;charset=utf-8");
    public static final MediaType formMediaType = MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8");
    public static final MediaType jsonUtf8MediaType = MediaType.parse("application/json; charset=utf-8");
    public static String clientName = "okhttp";
    private static final Charset utf8 = Charset.forName("UTF-8");

    /**
     * 默认参数
     */
    public static Map<String, String> buildCommonParams(Context context) {
        Map<String, String> params = new HashMap<>();
        // context is never read, which is why handleParams can pass null. Any Throwable stops the
        // filling but keeps entries already put, so if the cache read fails the map still holds
        // the first three.
        try {
            params.put("client_version", "1.0.5");
            params.put("os", String.valueOf(Build.VERSION.SDK_INT));
            params.put("phone_model", Build.MODEL);
            params.put("dns", DiskCacheManager.getDefault().getString("bestv_PUBLIC_IP"));
        } catch (Throwable ignored) {
        }
        return params;
    }

    public static RequestBody toJsonBody(Object object) {
        return RequestBody.create(jsonMediaType, gson.toJson(object));
    }

    public static RequestBody toJsonBodyWithJsonType(Object object) {
        return RequestBody.create(jsonUtf8MediaType, gson.toJson(object));
    }

    /**
     * Adds the default parameters (buildCommonParams) that the map does not hold yet.
     */
    public static Map<String, String> handleParams(Map<String, String> params) {
        for (Map.Entry<String, String> entry : buildCommonParams(null).entrySet()) {
            // Caller values win: with params {os=custom}, os stays custom while client_version,
            // phone_model and dns are added. The map passed in is itself changed and returned.
            if (!params.containsKey(entry.getKey())) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        return params;
    }

}
