package com.lanvezo.app.view;

import android.os.Message;

/**
 * The XBFXTextureView's handler; its messages are cleared whenever playback stops or the surface
 * goes away.
 */
final class TextureProgressHandler extends WeakHandler {

	TextureProgressHandler(XBFXTextureView view, XBFXTextureView ref) {
		super(ref);
	}

	@Override
	public final void handleMessage(Message msg) {
	}
}
