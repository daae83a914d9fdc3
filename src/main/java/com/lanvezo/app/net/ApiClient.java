package com.lanvezo.app.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The player API of the SDK server. authenticate signs the device in and keeps the session token,
 * the channel, the app key, the ad parameter and the control config it answers; request sends one
 * call of a kind with that token.
 */
public final class ApiClient {

	private static final String BASE = "https://playersdk.example/api/";

	private static String token = "";
	private static String channel = "";
	private static String appKey = "";
	private static String adParam = "";
	private static String controlConfig = "";
	private static String packageName = "";

	/** Keeps the cookies of the server between calls. */
	public static synchronized void prepare() {
		if (CookieHandler.getDefault() == null) {
			CookieHandler.setDefault(new CookieManager());
		}
	}

	/**
	 * Signs the device in; 1 on success, 0 when the server refuses, -1 when it can't be reached.
	 */
	public static synchronized int authenticate(String deviceId, String accessKey, Context context) {
		if (context != null) {
			packageName = context.getPackageName();
		}
		ApiResponse response = send(BASE + "auth", "device_id=" + encode(deviceId) + "&access_key=" + encode(accessKey)
				+ "&package=" + encode(packageName));
		if (response.status != 200) {
			return -1;
		}
		try {
			JSONObject json = new JSONObject(response.content);
			if (json.optInt("code", -1) != 0) {
				return 0;
			}
			JSONObject data = json.getJSONObject("data");
			token = data.getString("token");
			channel = data.optString("channel");
			appKey = data.optString("app_key");
			adParam = data.optString("ad_param");
			JSONObject control = data.optJSONObject("control");
			controlConfig = control == null ? "" : control.toString();
			return 1;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getControlConfig() {
		return controlConfig;
	}

	public static String getAppKey() {
		return appKey;
	}

	public static String getToken() {
		return token;
	}

	public static String getChannel() {
		return channel;
	}

	/** The token the ad SDK requests the player's ads with. */
	public static String getAdParam() {
		return adParam;
	}

	/** The token of a signed-in user replaces the device's. */
	public static synchronized void setToken(String newToken, String newAdParam) {
		token = newToken;
		if (newAdParam != null && newAdParam.length() > 0) {
			adParam = newAdParam;
		}
	}

	/**
	 * Sends one call: 2 log, 3 play info, 6 on-demand streams, 7 live detail, 8 live rates,
	 * 9 third-party login, 10 logout. The query goes in the URL, a non-empty body is POSTed.
	 */
	public static ApiResponse request(int kind, String query, String body) {
		String url = BASE + path(kind) + "?token=" + encode(token);
		if (query != null && query.length() > 0) {
			url += "&" + query;
		}
		return body != null && body.length() > 0 ? send(url, body) : send(url, null);
	}

	private static String path(int kind) {
		switch (kind) {
		case 2: return "log";
		case 3: return "play_info";
		case 6: return "vod_streams";
		case 7: return "live_detail";
		case 8: return "live_rates";
		case 9: return "third_login";
		case 10: return "logout";
		default: return "kind" + kind;
		}
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** A GET, or a POST of the form body when there is one; status -1 when the server can't be reached. */
	public static ApiResponse send(String url, String body) {
		ApiResponse response = new ApiResponse();
		response.status = -1;
		response.content = "";
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (body != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			response.status = connection.getResponseCode();
			InputStream in = response.status < 400 ? connection.getInputStream() : connection.getErrorStream();
			if (in != null) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					bytes.write(buf, 0, n);
				}
				in.close();
				response.content = bytes.toString("UTF-8");
			}
		} catch (Exception e) {
			response.status = -1;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return response;
	}
}
