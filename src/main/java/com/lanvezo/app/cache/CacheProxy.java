package com.lanvezo.app.cache;

import android.content.Context;

import com.lanvezo.app.w.c;
import com.lanvezo.app.w.d;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a native cache-proxy handle. Native callbacks carry only the key, so each instance is
 * registered in instances under its key.
 */
public final class CacheProxy {

	/**
	 * Null until the first open calls initCache.
	 */
	public static HashMap instances;
	private long nativeHandle;
	private String key;
	private String url;
		
	public static String cacheDir = "";
	public static boolean cacheInitialized = false;

	EventListener listener = null;
	boolean messagesEnabled = false;

	private boolean tsLogging = false;

	/**
	 * The key is the uppercase hex MD5 of the URL, so the same URL always maps to the same key.
	 */
	public static CacheProxy openByUrl(Context context, String url) {
		return openWithKey(context, md5Hex(url), url);
	}

	public static CacheProxy openExisting(Context context, String key) {
		if (!cacheInitialized) {
			initCache(context);
			cacheInitialized = true;
		}

		CacheProxy r = null;
		// A zero handle means nothing exists for the key. The method then returns null and
		// registers nothing.
		long nativeHandle = d.create2(key);
		if (nativeHandle != 0) {
			r = new CacheProxy();
			r.key = key;
			r.nativeHandle = nativeHandle;
			instances.put(key, r);
		}
		return r;
	}

	public static CacheProxy openWithKey(Context context, String key, String url) {
		if (!cacheInitialized) {
			initCache(context);
			cacheInitialized = true;
		}

		CacheProxy playback = new CacheProxy();

		playback.url = url;
		playback.key = key;
		playback.nativeHandle = d.create(playback.key, playback.url, "");
		// Opening the same key again replaces the earlier map entry, so callbacks reach only the
		// newest instance.
		instances.put(key, playback);

		return playback;
	}

	private static String md5Hex(String url) {
		MessageDigest digest;
		try {
			digest = java.security.MessageDigest.getInstance("MD5");
			digest.update(url.getBytes());
			byte messageDigest[] = digest.digest();
			StringBuilder hexString = new StringBuilder();
			for (int i = 0; i < messageDigest.length; i++) {
				// The 0xFF mask stops sign extension, and one-digit results are zero-padded. For
				// example, byte -1 gives "FF" and byte 10 gives "0A".
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				if (h.length() == 1) hexString.append('0');
				hexString.append(h.toUpperCase());
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			// The fallback key is the decimal hashCode, which can be negative.
			return String.valueOf(url.hashCode());
		}
	}

	private CacheProxy() {
	}

	/**
	 * d.init runs only when the external cache dir exists, is a directory and is writable.
	 * Otherwise cacheDir stays "". The event forwarder is installed in every case.
	 */
	private static void initCache(Context context) {
		instances = new HashMap();
		File cd = context.getExternalCacheDir();
		if (cd != null) {
			if (cd.isDirectory()) {
				if (cd.canWrite()) {
					CacheProxy.cacheDir = cd.getAbsolutePath();
					String videoCacheDir = cacheDir + "/bestv_video_cache";
					cd = new File(videoCacheDir);
					if (!cd.exists()) {
						cd.mkdirs();
					}
					d.init(videoCacheDir);
				}
			}
		}
		c.gCallback = new NativeEventForwarder();
	}

	/**
	 * Every key and value must be a String, or the cast throws. A JSONException yields "".
	 */
	private static String toJson(Map parms) {
		String r = "";
		try {
			JSONObject j = new JSONObject();
			for (Iterator iterator = parms.keySet().iterator(); iterator
					.hasNext();) {
				String key = (String) iterator.next();
				String value = (String) parms.get(key);
				j.put(key, value);
			}
			r = j.toString();
		} catch (JSONException e) {
		}
		return r;
	}

	public final String getKey() {
		return key;
	}

	public final void setListener(EventListener listener) {
		this.listener = listener;
	}

	public final void setLogConfig(String url, String pl, int seconds,
			Map httpHeaders) {
		synchronized (this) {
			d.tslogconfig(nativeHandle, url, pl, seconds,
					toJson(httpHeaders));
		}
	}

	public final boolean resetUrl(String url) {
		this.url = url;
		return d.reseturl(nativeHandle, this.url, "");
	}

	public final void release() {
		// The key is deregistered before destroy if this instance still holds it, so later native
		// callbacks for it are dropped.
		if (instances.get(key) == this) {
			instances.remove(key);
		}
		listener = null;
		d.destroy(nativeHandle);
		nativeHandle = 0;
	}

	public final void startProxy() {
		d.proxystart(nativeHandle);
	}

	public final void stopProxy() {
		d.proxystop(nativeHandle);
	}

	public final String getLocalUrl() {
		return d.getlocalurl(nativeHandle);
	}

	/**
	 * Returns an empty map when the report is null, empty or not valid JSON.
	 */
	public final Map getSessionReport() {
		String s = d.sessionreport(nativeHandle);
		HashMap r = new HashMap();
		if (s != null && (s.length() > 0)) {
			try {
				JSONObject j = new JSONObject(s);
				Iterator i = j.keys();
				while (i.hasNext()) {
					String key = i.next().toString();
					String value = j.getString(key);
					r.put(key, value);
				}
			} catch (JSONException e) {
			}
		}
		return r;
	}

	public final boolean isProxying() {
		return d.isproxying(nativeHandle);
	}

	public final boolean isDownloading() {
		return d.isdownloading(nativeHandle);
	}

	public final void stopDownload() {
		d.downloadstop(nativeHandle);
	}

	/**
	 * Synchronized on this, like setLogConfig, so log start, stop and config calls do not
	 * interleave.
	 */
	public synchronized final void startTsLog() {
		tsLogging = true;
		d.tslogstart(nativeHandle);
	}

	public final synchronized void stopTsLog() {
		tsLogging = false;
		d.tslogstop(nativeHandle);
	}

	public final boolean isTsLogging() {
		return tsLogging;
	}

}
