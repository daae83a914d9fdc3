package com.lanvezo.app.view;

import android.media.MediaPlayer;

/**
 * Hands the MediaPlayer's event to the listener of the LocalVideoView.
 */
final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
	final LocalVideoView view;

	SeekCompleteListener(LocalVideoView view) {
		this.view = view;
	}

	@Override
	public final void onSeekComplete(MediaPlayer mp) {
		if (view.onSeekCompleteListener != null) {
			view.onSeekCompleteListener.onSeekComplete();
		}
	}
}
