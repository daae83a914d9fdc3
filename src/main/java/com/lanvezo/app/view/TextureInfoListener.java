package com.lanvezo.app.view;

import com.xbfxmedia.player.XBFXAndroidMediaPlayer;

/**
 * Hands the engine's event to the listener of the XBFXTextureView.
 */
final class TextureInfoListener implements XBFXAndroidMediaPlayer.OnInfoListener {
	final XBFXTextureView owner;

	TextureInfoListener(XBFXTextureView owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onInfo(int what, int extra) {
		return owner.onInfoListener != null && owner.onInfoListener.onInfo(what, extra);
	}
}
