/*
 * Receives each native completion keyed by request id; BesTVHttpClient installs one instance.
 */
package com.lanvezo.sh.live.mini.library.api;

public interface ResponseCallback {

	void onResponse(long requestId, int errorCode, int statusCode,
			String result, String headerfield);
}
