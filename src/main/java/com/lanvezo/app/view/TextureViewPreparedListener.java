package com.lanvezo.app.view;

import android.util.Log;

import com.xbfxmedia.player.IMediaPlayer;
import com.xbfxmedia.player.XBFXAndroidMediaPlayer;

/**
 * Listener that records the prepared media's properties and applies any pending seek.
 */
final class TextureViewPreparedListener implements XBFXAndroidMediaPlayer.OnPreparedListener {

    /** Reference to owning texture view instance. */
    final XBFXTextureView owner;

    /**
     * Creates a prepared listener for the given texture view.
     * @param ref the xbfx texture view
     */
    TextureViewPreparedListener(XBFXTextureView ref) {
        owner = ref;
    }

    /**
     * Callback when media player is prepared and ready to start playback.
     * @param mp the media player
     */
    @Override
    public final void onPrepared(IMediaPlayer mp) {
        Log.e("XBFXVideoView", "mMediaPlayer.onPrepared");
        // Prepared: the player is in playback state from here on.
        owner.state = 2;
        owner.videoWidth = mp.getVideoWidth();
        owner.videoHeight = mp.getVideoHeight();
        owner.duration = mp.getDuration();
        // A pending seek takes priority over the beginning position and does not start playback;
        // only the beginning-position path starts it.
        if (owner.seekWhenReady != 0L) {
            owner.seekTo(owner.seekWhenReady);
            owner.seekWhenReady = 0L;
        } else if (owner.beginningPosition > 0L) {
            owner.seekTo(owner.beginningPosition);
            owner.beginningPosition = 0L;
            if (!owner.wasPausedBeforeDestroy) {
                owner.start();
            }
        }
        // Looping is turned off on every prepare.
        mp.setLooping(false);
        // The listener is called last, so width, height and duration are already stored.
        if (owner.onPreparedListener != null) {
            owner.onPreparedListener.onPrepared(owner.duration, owner.videoWidth, owner.videoHeight);
        }
    }
}
