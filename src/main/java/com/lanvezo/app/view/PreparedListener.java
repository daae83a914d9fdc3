package com.lanvezo.app.view;

import android.media.MediaPlayer;

/**
 * Hands the MediaPlayer's event to the listener of the LocalVideoView.
 */
final class PreparedListener implements MediaPlayer.OnPreparedListener {
	final LocalVideoView view;

	PreparedListener(LocalVideoView view) {
		this.view = view;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		view.state = 2;
		view.videoWidth = mp.getVideoWidth();
		view.videoHeight = mp.getVideoHeight();
		view.duration = mp.getDuration();
		if (view.seekWhenReady != 0) {
			view.seekTo(view.seekWhenReady);
		}
		if (view.onPreparedListener != null) {
			view.onPreparedListener.onPrepared(view.duration, view.videoWidth, view.videoHeight);
		}
	}
}
