package com.lanvezo.app.service2;

/**
 * Hears the remote audio player through its AudioServiceHost.
 */
public interface MediaPlayerListener {
	void onPrepared();

	void onError(int extra);

	void onCompletion();
}
