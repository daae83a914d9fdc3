package com.lanvezo.app.view;

import com.xbfxmedia.player.XBFXAndroidMediaPlayer;

/**
 * Hands the engine's event to the listener of the XBFXTextureView.
 */
final class TextureCompletionListener implements XBFXAndroidMediaPlayer.OnCompletionListener {
	final XBFXTextureView owner;

	TextureCompletionListener(XBFXTextureView owner) {
		this.owner = owner;
	}

	@Override
	public final void onCompletion() {
		if (owner.onCompletionListener != null) {
			owner.onCompletionListener.onCompletion();
		}
	}
}
