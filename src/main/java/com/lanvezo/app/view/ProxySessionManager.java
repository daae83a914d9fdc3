package com.lanvezo.app.view;

import android.content.Context;

import com.lanvezo.app.cache.CacheProxy;
import com.lanvezo.app.net.ApiClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The play sessions of the cache proxy: while a proxy serves a session it logs the segments it
 * fetches to the player API's HLS report, every 30 s, under the session's stats.
 */
final class ProxySessionManager {

	private static final String REPORT_URL = "https://playersdk.example/api/hls_report?token=";

	static void start(Context context, CacheProxy proxy, Map stats, String sessionId) {
		Map payload = new HashMap(stats);
		payload.put("session", sessionId);
		Map headers = new HashMap();
		headers.put("Content-Type", "application/json");
		proxy.setLogConfig(REPORT_URL + ApiClient.getToken(), new JSONObject(payload).toString(), 30, headers);
		proxy.startTsLog();
	}

	static void stop(CacheProxy proxy) {
		if (proxy.isTsLogging()) {
			proxy.stopTsLog();
		}
	}

	/** Deletes what the proxy cached under the key. */
	static void remove(Context context, String key) {
		if (CacheProxy.cacheDir.length() == 0) {
			return;
		}
		delete(new File(CacheProxy.cacheDir + "/bestv_video_cache/" + key));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
