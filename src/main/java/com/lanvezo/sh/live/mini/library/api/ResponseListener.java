/*
 * Caller callback: onFailed receives kind 0, 1 or 2, and onResult receives the status, body and
 * headers.
 */
package com.lanvezo.sh.live.mini.library.api;

import java.util.List;
import java.util.Map;

public interface ResponseListener {

	void onFailed(int failCode);

	void onResult(int statusCode, String result, Map<String, List<String>> headers);
}
