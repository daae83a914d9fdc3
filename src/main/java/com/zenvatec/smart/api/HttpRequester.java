package com.zenvatec.smart.api;

import com.zenvatec.smart.vo.JsonPayload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The campus servers' HTTP calls. A token goes in the Authorization header (Bearer; Basic for
 * postFormBasic), forms are sent URL-encoded, and each answer comes back as a JsonPayload with
 * its HTTP status, whatever that status is.
 */
public class HttpRequester {

    private static final int TIMEOUT = 15000;

    public static JsonPayload postFormBasic(String credentials, String url, Map<String, String> params)
            throws IOException, JSONException {
        return request("POST", url, credentials == null ? null : "Basic " + credentials, params);
    }

    public static JsonPayload postForm(String token, String url, Map<String, String> params)
            throws IOException, JSONException {
        return request("POST", url, bearer(token), params);
    }

    public static JsonPayload getJson(String url, String token) throws IOException, JSONException {
        return request("GET", url, bearer(token), null);
    }

    public static JsonPayload getJsonObject(String url, String token) throws IOException, JSONException {
        return request("GET", url, bearer(token), null);
    }

    public static JsonPayload getJsonOrArray(String url, String token) throws IOException, JSONException {
        return request("GET", url, bearer(token), null);
    }

    public static JsonPayload getAuthorized(String token, String url) throws IOException, JSONException {
        return request("GET", url, bearer(token), null);
    }

    public static JsonPayload deleteJson(String url, String token) throws IOException, JSONException {
        return request("DELETE", url, bearer(token), null);
    }

    private static String bearer(String token) {
        return token == null ? null : "Bearer " + token;
    }

    private static JsonPayload request(String method, String url, String authorization, Map<String, String> params)
            throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestProperty("Accept", "application/json");
            if (authorization != null) {
                connection.setRequestProperty("Authorization", authorization);
            }
            if (params != null) {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
                byte[] body = form.toString().getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = "";
            if (in != null) {
                try (InputStream stream = in) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = stream.read(buffer)) > 0) {
                        bytes.write(buffer, 0, n);
                    }
                    text = bytes.toString("UTF-8").trim();
                }
            }
            if (text.startsWith("[")) {
                return new JsonPayload(status, null, new JSONArray(text));
            } else if (text.startsWith("{")) {
                return new JsonPayload(status, new JSONObject(text), null);
            }
            return new JsonPayload(status, null, null);
        } finally {
            connection.disconnect();
        }
    }
}
