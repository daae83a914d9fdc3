package com.lanvezo.app.view;

import android.media.MediaPlayer;

/**
 * Hands the MediaPlayer's event to the listener of the LocalVideoView.
 */
final class CompletionListener implements MediaPlayer.OnCompletionListener {
	final LocalVideoView view;

	CompletionListener(LocalVideoView view) {
		this.view = view;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		if (view.onCompletionListener != null) {
			view.onCompletionListener.onCompletion();
		}
	}
}
