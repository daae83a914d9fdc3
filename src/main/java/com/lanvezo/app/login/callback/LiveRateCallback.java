package com.lanvezo.app.login.callback;

/**
 * Receives StateTask results (message 36): onEmpty on status 0, onError otherwise.
 */
public interface LiveRateCallback {

	void onEmpty();

	void onError(int i, String s);
}
