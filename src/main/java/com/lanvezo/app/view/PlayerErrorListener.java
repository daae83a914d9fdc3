package com.lanvezo.app.view;

import android.util.Log;

/**
 * Listener that handles video player errors.
 */
final class PlayerErrorListener implements IVideoViewOnErrorListener {

    /** Enclosing instance that owns the player. */
    final VideoViewShellVertical owner;

    /**
     * Creates a listener bound to the given player view.
     * @param outer the enclosing player view
     */
    PlayerErrorListener(VideoViewShellVertical outer) {
        owner = outer;
    }

    /**
     * Called when the player encounters a playback error.
     * @param errorType error type reported by the player
     * @param errorCode error code reported by the player
     */
    @Override
    public final void onError(int errorType, int errorCode) {
        Log.e("VideoViewShellVertical", String.format("onError(%d, %d)", errorType, errorCode));
        // In ad state 2, the handler gets message 7 (retryPlay) and then message 6
        // (onPlayerError), handled in that order.
        if (owner.adState == 2) {
            owner.handler.sendEmptyMessage(7);
            owner.handler.sendEmptyMessage(6);
        } else {
            VideoViewShellVertical.handlePlayerError(owner, errorType, errorCode);
        }
    }
}
