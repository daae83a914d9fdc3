package com.lanvezo.app.sdkservice;

/**
 * What the live audio service tells the client that registered with it.
 */
public interface ILiveAudioCallback {
	void onPlayStart();

	void onPlayPosition(int position);

	void onPlayStop();

	void onPlayError(int extra);
}
