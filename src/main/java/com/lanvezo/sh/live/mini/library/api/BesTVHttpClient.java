/*
 * Static HTTP client that hands every request to native calls on class e and gets results back
 * through one ResponseCallback stored in f.cb. The first request runs initNative, which loads the
 * blhttp library, creates pendingRequests and installs that callback. Each request registers its
 * caller's listener under its request id, and the callback removes it and reports onFailed or
 * onResult. init and refresh go through send, while get and post go through doRequest; only
 * doRequest requests are replayed after a refresh triggered by body code 30005. init should run
 * first: environment and version feed every request's headers, and deviceId and userId feed
 * refresh.
 */
package com.lanvezo.sh.live.mini.library.api;

import com.lanvezo.sh.live.mini.library.w.e;
import com.lanvezo.sh.live.mini.library.w.f;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BesTVHttpClient {

    private static boolean debugMode;

    private static String version = "1.0";

    /**
     * commonParams reads this on every call, but initNative reads it only on the first request. A
     * later init therefore changes the release header but not the value given to e.i.
     */
    private static int environment = 2;

    private static String deviceId = "";

    private static String userId = "";

    /**
     * Null until initNative runs; entries are added under the id from e.c() and removed when that
     * id's response arrives.
     */
    private static Map<Long, PendingRequest> pendingRequests;

    /**
     * Set false by every doRequest and true when a refresh fails or returns a non-success result.
     */
    public static boolean retrying;

    private static class PendingRequest {

        /**
         * True for requests made by send (init and refresh) and false for doRequest; only false
         * ones can trigger a refresh and replay.
         */
        boolean isGet;

        String url;

        String query;

        Map<String, String> params;

        String body;

        String contentType;

        RequestOptions options;

        int retryCount;

        ResponseListener callback;

        public PendingRequest(boolean isGet, String url, String query, Map<String, String> params,
                              String body, String contentType, RequestOptions options, int retryCount,
                              ResponseListener callback) {
            this.isGet = isGet;
            this.url = url;
            this.query = query;
            this.params = params;
            this.body = body;
            this.contentType = contentType;
            this.options = options;
            this.callback = callback;
            this.retryCount = retryCount;
        }
    }

    /**
     * Builds "?k1=v1&k2=v2" by appending each pair plus "&" and then dropping the last character.
     * Null or empty input gives "". Keys and values are inserted as given, in the map's iteration
     * order.
     */
    private static String encodeQuery(Map<String, String> params) {
        String ret = "";
        if (params != null && params.size() > 0) {
            String query = "?";
            for (String key : params.keySet()) {
                query += key + "=" + params.get(key) + "&";
            }
            ret = query.substring(0, query.length() - 1);
        }
        return ret;
    }

    /**
     * Passes query to the native call unchanged, with the common headers and retry setting 1.
     */
    public static void get(String url, String query,
                           RequestOptions options, ResponseListener callback) {
        Map<String, String> params = commonParams();
        doRequest(url, query, params, null, null, options, 1, callback);
    }

    /**
     * Stores the session settings in statics, then posts the device id as JSON to /app/init
     * through send. Because it goes through send, this request is never replayed after a refresh.
     */
    public static void init(String deviceId, String userId, String channel,
                            int env, String ver,
                            boolean isDebug, RequestOptions options, ResponseListener callback) {
        environment = env;
        version = ver;
        debugMode = isDebug;
        BesTVHttpClient.deviceId = deviceId;
        BesTVHttpClient.userId = userId;
        String body = "{\"device_id\": \"" + BesTVHttpClient.deviceId + "\"}";
        Map<String, String> params = commonParams();
        HashMap<String, String> queries = new HashMap<>();
        if (BesTVHttpClient.userId != null && BesTVHttpClient.userId.length() > 0) {
            queries.put("uid", BesTVHttpClient.userId);
        }
        if (channel != null) {
            // Channel entries are merged after uid, so a uid key in channel replaces the userId
            // value.
            queries.putAll(parseQuery(channel));
        }
        send("/app/init", queries, params, body, options, callback);
    }

    public static void get(String url,
                           Map<String, String> queries, RequestOptions options,
                           ResponseListener callback) {
        String query = encodeQuery(queries);
        Map<String, String> params = commonParams();
        doRequest(url, query, params, null, null, options, 1, callback);
    }

    /**
     * data becomes a JSON object body. Null, empty or unconvertible data sends an empty body but
     * keeps the JSON content type.
     */
    public static void post(String url, Map<String, String> queries, Map<String, String> data,
                            RequestOptions options, int retry, ResponseListener callback) {
        String query = encodeQuery(queries);
        String body = "";
        try {
            if (data != null && data.size() > 0) {
                JSONObject jsonObject = new JSONObject(data);
                body = jsonObject.toString();
            }
        } catch (Exception ignored) {
        }
        Map<String, String> params = commonParams();
        doRequest(url, query, params, body, "application/json;charset=utf-8", options, retry, callback);
    }

    /**
     * Unlike doRequest, queries go as JSON {"queries":["k=v",...]}, the content type is always
     * form-urlencoded, and no retry count is passed to e.r. With a null callback the request is
     * not tracked, so its response is ignored.
     */
    private static void send(String url, Map<String, String> queries, Map<String, String> params,
                             String body, RequestOptions options, ResponseListener callback) {
        initNative();
        long reqId = e.c();
        String strQueries = queries != null ? encodeQueries(queries) : "";
        String strParams = params != null ? encodeHeaders(params) : "";
        body = body != null ? body : "";
        String userAgent = options != null && options.userAgent != null ? options.userAgent
                : "BesTV HttpClient 1.0";
        // A timeout of 0 counts as unset and falls back to 15.
        long reqTimeoutSeconds = options != null && options.timeoutSeconds != 0 ? options.timeoutSeconds
                : 15;
        if (callback != null) {
            PendingRequest req = new PendingRequest(true, url, strQueries, params, body,
                    "application/x-www-form-urlencoded", options, 0, callback);
            pendingRequests.put(reqId, req);
        }
        e.r(reqId, url, strQueries, strParams, body,
                "application/x-www-form-urlencoded", userAgent, reqTimeoutSeconds);
    }

    /**
     * Encodes the headers as {"headers":["k: v",...]}; a JSON error yields "".
     */
    private static String encodeHeaders(Map<String, String> params) {
        try {
            JSONObject strParams = new JSONObject();
            JSONArray strArray = new JSONArray();
            for (Map.Entry<String, String> param : params.entrySet()) {
                String str = String.format("%s: %s", param.getKey(), param.getValue());
                strArray.put(str);
            }
            strParams.put("headers", strArray);
            return strParams.toString();
        } catch (JSONException ex) {
            return "";
        }
    }

    /**
     * Splits on & and cuts each piece at its first =, so "a=1&b=x=y&c" gives {a=1, b=x=y}. Pieces
     * without = are dropped, and a repeated key keeps its last value.
     */
    private static Map<String, String> parseQuery(String channel) {
        Map<String, String> map = new HashMap<>();
        for (String param : channel.split("&")) {
            if (param.contains("=")) {
                int index = param.indexOf("=");
                String key = param.substring(0, index);
                String value = param.substring(index + 1);
                map.put(key, value);
            }
        }
        return map;
    }

    // init
    private static void initNative() {
        // Runs only while f.cb is null, so loading the library, calling e.i and creating
        // pendingRequests happen on the first request and stop once the callback is installed.
        if (f.cb == null) {
            System.loadLibrary("blhttp");
            int env = 0;
            // Maps environment 0, 1, 2, 3 to 2, 4, 6, 1; any other value passes 0.
            switch (environment) {
                case 0:
                    env = 2;
                    break;
                case 1:
                    env = 4;
                    break;
                case 2:
                    env = 6;
                    break;
                case 3:
                    env = 1;
                    break;
            }
            e.i(env, debugMode ? 1 : 0);
            pendingRequests = new HashMap<>();
            f.cb = new ResponseCallback() {
                @Override
                public void onResponse(long requestId, int errorCode, int statusCode,
                                       String result, String headerfield) {
                    // Because the entry is removed before handling, a second report for the same
                    // id, or a request sent without a callback, finds nothing and is ignored.
                    final PendingRequest request = pendingRequests.remove(requestId);
                    if (request != null) {
                        // map native error codes to failure kinds; 3 means a response arrived
                        int failCode;
                        // Codes 6 and 7 give kind 0, 56 gives 1 and 28 gives 2. Any other code,
                        // listed or not, is handled as a response.
                        switch (errorCode) {
                            case 6:
                            case 7:
                                failCode = 0;
                                break;
                            case 56:
                                failCode = 1;
                                break;
                            case 28:
                                failCode = 2;
                                break;
                            case 0:
                            case 52:
                                failCode = 3;
                                break;
                            default:
                                failCode = 3;
                                break;
                        }
                        Map<String, List<String>> headers = null;
                        // headerfield is read as a JSON object of string arrays. Unparsable text
                        // leaves headers null, and a bad value partway through keeps the entries
                        // already read.
                        if (headerfield != null && headerfield.length() > 0) {
                            try {
                                JSONObject headerJson = new JSONObject(headerfield);
                                Iterator<String> keys = headerJson.keys();
                                headers = new HashMap<>();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    JSONArray valueJson = headerJson.getJSONArray(key);
                                    List<String> value = new ArrayList<>();
                                    for (int i = 0; i < valueJson.length(); i++) {
                                        value.add(valueJson.getString(i));
                                    }
                                    headers.put(key, value);
                                }
                            } catch (Exception ignored) {
                            }
                        }
                        // Failures end here before any body check, so a failed request is never
                        // refreshed.
                        if (failCode != 3) {
                            request.callback.onFailed(failCode);
                            return;
                        }
                        boolean retry = false;
                        if (!request.isGet) {
                            Integer code = parseErrorCode(result);
                            // A body code of 30005 on a doRequest request starts a refresh with
                            // the same options and suppresses the normal onResult below. The
                            // caller then hears only the refresh outcome or the replayed request's
                            // result.
                            if (code != null && code == 30005) {
                                retry = true;
                                refresh(request.options, new ResponseListener() {
                                    @Override
                                    public void onFailed(int failCode) {
                                        retrying = true;
                                        request.callback.onFailed(failCode);
                                    }

                                    @Override
                                    public void onResult(int statusCode, String result,
                                                         Map<String, List<String>> headers) {
                                        Integer refreshCode = parseErrorCode(result);
                                        // Success needs HTTP 200 and a body code of 0. The replay
                                        // goes through doRequest, which registers a new request id
                                        // and resets retrying.
                                        if (statusCode == 200 && refreshCode != null && refreshCode == 0) {
                                            retrying = false;
                                            doRequest(request.url, request.query, request.params,
                                                    request.body, request.contentType,
                                                    request.options, request.retryCount, request.callback);
                                        } else {
                                            retrying = true;
                                            // The caller receives the refresh response, not the
                                            // original request's response.
                                            request.callback.onResult(statusCode, result, headers);
                                        }
                                    }
                                });
                            }
                        }
                        if ((request.isGet || !retry)) {
                            request.callback.onResult(statusCode, result, headers);
                        }
                    }
                }
            };
        }
    }

    /**
     * Posts the device id to /app/refresh, adding uid only when userId is non-empty. Going through
     * send marks the request as not retryable.
     */
    private static void refresh(RequestOptions options, ResponseListener callback) {
        String body = "{\"device_id\": \"" + deviceId + "\"}";
        Map<String, String> params = commonParams();
        HashMap<String, String> queries = null;
        if (userId != null && userId.length() > 0) {
            queries = new HashMap<>();
            queries.put("uid", userId);
        }
        send("/app/refresh", queries, params, body, options, callback);
    }

    /**
     * Registers the caller under a new id and starts the native call via e.t. retrying is reset
     * first, so every new or replayed request clears it.
     */
    private static void doRequest(String url, String query,
                                  Map<String, String> params, String body, String contentType,
                                  RequestOptions options, int retryCount, ResponseListener callback) {
        retrying = false;
        initNative();
        long reqId = e.c();
        String strParams = params != null ? encodeHeaders(params) : "";
        body = body != null ? body : "";
        contentType = contentType != null ? contentType : "";
        String userAgent = options != null && options.userAgent != null ? options.userAgent
                : "BesTV HttpClient 1.0";
        long reqTimeoutSeconds = options != null && options.timeoutSeconds != 0 ? options.timeoutSeconds
                : 15;
        if (callback != null) {
            PendingRequest req = new PendingRequest(false, url, query, params, body, contentType,
                    options, retryCount, callback);
            pendingRequests.put(reqId, req);
        }
        // A retryCount of 1 or 2 passes through; any other value, including 0 or 3, passes 0.
        int retry = 0;
        switch (retryCount) {
            case 1:
                retry = 1;
                break;
            case 2:
                retry = 2;
                break;
        }
        e.t(reqId, url, query, strParams, body, contentType, userAgent,
                reqTimeoutSeconds, retry);
    }

    /**
     * Returns the body's "code" as an Integer. Returns null when the body is null, is not a JSON
     * object, lacks "code" or holds a non-numeric value there.
     */
    private static Integer parseErrorCode(String result) {
        Integer code = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("code")) {
                code = jsonObject.getInt("code");
            }
        } catch (Exception ignored) {
        }
        return code;
    }

    /**
     * Same shape as encodeHeaders but with "k=v" strings under "queries"; only send uses it.
     */
    private static String encodeQueries(Map<String, String> params) {
        try {
            JSONObject strParams = new JSONObject();
            JSONArray strArray = new JSONArray();
            for (Map.Entry<String, String> param : params.entrySet()) {
                String str = String.format("%s=%s", param.getKey(), param.getValue());
                strArray.put(str);
            }
            strParams.put("queries", strArray);
            return strParams.toString();
        } catch (JSONException ex) {
            return "";
        }
    }

    // json header放固定数据
    private static Map<String, String> commonParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("app", "android");
        map.put("channel", "standard");
        // release is "1" only for environment 2, which is the default before init.
        map.put("release", environment == 2 ? "1" : "0");
        map.put("version", version);
        return map;
    }
}
