package com.lanvezo.app.cache;

/**
 * Where the native cache proxy reports, by the key of the proxy.
 */
public interface PlayerCallback {
	void onProgress(String key, float percent, long downloaded, long total);

	void onError(String key, int code, String message);

	void onPosition(String key, long position);

	void onMessage(String key, String text);
}
