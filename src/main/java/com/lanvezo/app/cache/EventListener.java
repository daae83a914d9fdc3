package com.lanvezo.app.cache;

/**
 * Hears a CacheProxy: download progress, errors (a PlayerState), the play position the proxy
 * serves and its messages.
 */
public interface EventListener {
	void onProgress(CacheProxy proxy, float percent, long downloaded, long total);

	void onError(CacheProxy proxy, int state, String message);

	void onPosition(CacheProxy proxy, long position);

	void onMessage(CacheProxy proxy, String text);
}
