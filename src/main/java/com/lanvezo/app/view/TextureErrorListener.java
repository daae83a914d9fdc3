package com.lanvezo.app.view;

import com.xbfxmedia.player.XBFXAndroidMediaPlayer;

/**
 * Hands the engine's event to the listener of the XBFXTextureView.
 */
final class TextureErrorListener implements XBFXAndroidMediaPlayer.OnErrorListener {
	final XBFXTextureView owner;

	TextureErrorListener(XBFXTextureView owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onError(int what, int extra) {
		if (owner.onErrorListener != null) {
			owner.onErrorListener.onError(what, extra);
		}
		return true;
	}
}
