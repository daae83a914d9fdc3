package com.lanvezo.app.view;

/**
 * What a VideoViewShell tells its player UI: the pre-roll and pause ads, buffering and playback.
 */
public interface VideoViewListener {
	void onPauseAdClick();

	void onPausingAdCloseButtonClick();

	void onPreAdClick();

	void onCloseBtnShow();

	void onPausingAdShow(boolean shown);

	void onPaused();

	void onAdCountDown(int count);

	void onBufferingUpdate(int percent);

	void onCompletion();

	boolean onError(int what, int extra, String message);

	void onPlayerClick();

	void onPrepared(long duration, int width, int height);

	void onSeekComplete();

	void onAdBegin();

	void onAdCancel();

	void onAdEnd();

	void onBufferEnd();

	void onBufferStart();

	boolean onNetStreamingReport(int state);
}
