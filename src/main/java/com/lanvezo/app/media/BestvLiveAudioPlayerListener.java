package com.lanvezo.app.media;

/**
 * Hears a BestvLiveAudioPlayer: the stream is ready, failed (2001 no address, 2002 playback) or
 * ended.
 */
public interface BestvLiveAudioPlayerListener {
	void onPrepared();

	void onError(int what, int extra);

	void onCompletion();
}
