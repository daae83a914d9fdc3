package com.lanvezo.app.view;

import com.xbfxmedia.player.XBFXAndroidMediaPlayer;

/**
 * Listener that receives buffering updates from the player.
 */
final class TextureViewBufferingListener implements XBFXAndroidMediaPlayer.OnBufferingUpdateListener {

    /** Reference to owning texture view instance. */
    final XBFXTextureView owner;

    /**
     * Creates a buffering listener for the given texture view.
     * @param ref the xbfx texture view
     */
    TextureViewBufferingListener(XBFXTextureView ref) {
        owner = ref;
    }

    /**
     * Callback for buffering progress updates.
     * @param percent buffering percentage from 0-100
     */
    @Override
    public final void onBufferingUpdate(int percent) {
    }
}
