package com.lanvezo.app.view;

import com.xbfxmedia.player.XBFXAndroidMediaPlayer;

/**
 * Hands the engine's event to the listener of the XBFXTextureView.
 */
final class TextureSeekCompleteListener implements XBFXAndroidMediaPlayer.OnSeekCompleteListener {
	final XBFXTextureView owner;

	TextureSeekCompleteListener(XBFXTextureView owner) {
		this.owner = owner;
	}

	@Override
	public final void onSeekComplete() {
		owner.seekPending = false;
		if (owner.onSeekCompleteListener != null) {
			owner.onSeekCompleteListener.onSeekComplete();
		}
	}
}
