package com.lanvezo.app.cache;

/**
 * Routes native callbacks to the CacheProxy registered under the key. Events for unknown or
 * released keys are dropped.
 */
final class NativeEventForwarder implements PlayerCallback {

	public final void onProgress(String key, float percent, long downloaded,
			long total) {
		CacheProxy i = (CacheProxy) CacheProxy.instances.get(key);
		if (i != null) {
			if (i.listener != null) {
				i.listener.onProgress(i, percent, downloaded, total);
			}
		}

	}

	public final void onError(String key, int code, String message) {
		CacheProxy i = (CacheProxy) CacheProxy.instances.get(key);
		// The code is used as an index into PlayerState.values(). An out-of-range code throws
		// ArrayIndexOutOfBoundsException.
		int playerstate = PlayerState.values()[code];
		switch(playerstate) {
		case com.lanvezo.app.cache.PlayerState.CANT_CONNECT:
		case com.lanvezo.app.cache.PlayerState.CANT_DOWNLOAD:
		case com.lanvezo.app.cache.PlayerState.CANT_PROXY:
		case com.lanvezo.app.cache.PlayerState.FILE_ERROR:
		case com.lanvezo.app.cache.PlayerState.ILLEGAL_ARGUMENT:
		case com.lanvezo.app.cache.PlayerState.TIME_OUT:
		case com.lanvezo.app.cache.PlayerState.UNKNOWN_ERROR:
			// For these failure states, download and proxy are stopped before the listener hears
			// the error.
			if (i != null) {
				i.stopDownload();
				i.stopProxy();
			}
			break;
		}
		if (i != null) {
			if (i.listener != null) {
				i.listener.onError(i, playerstate, message);
			}
		}
	}

	public final void onPosition(String key, long position) {
		CacheProxy i = (CacheProxy) CacheProxy.instances.get(key);
		if (i != null) {
			if (i.listener != null) {
				i.listener.onPosition(i, position);
			}
		}
	}

	public final void onMessage(String key, String text) {
		CacheProxy i = (CacheProxy) CacheProxy.instances.get(key);
		if (i != null) {
			if (i.listener != null) {
				// Messages are delivered only while messagesEnabled is set.
				if (i.messagesEnabled) {
					i.listener.onMessage(i, text);
				}
			}
		}
	}
}
