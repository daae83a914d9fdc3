/*
 * Rate-limits MediaPlayer errors for a LocalVideoView: an error goes to the view's onErrorListener
 * only once the five-second window has passed, and the view then records the time and a retry
 * count.
 */
package com.lanvezo.app.view;

import android.media.MediaPlayer;

final class LocalVideoViewErrorListener implements MediaPlayer.OnErrorListener {
    final LocalVideoView view;

    LocalVideoViewErrorListener(LocalVideoView localVideoView) {
        view = localVideoView;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Forward at most one error every five seconds.
        if (System.currentTimeMillis() - view.stallStartPosition <= 5000) {
            return false;
        }
        if (view.onErrorListener != null) {
            view.onErrorListener.onError(what, extra);
        }
        // Stamping the time here opens the next window, so an error 3000 ms after this one is
        // dropped.
        view.stallStartPosition = System.currentTimeMillis();
        view.retryCount++;
        // Returning false in both branches lets MediaPlayer go on to call its
        // OnCompletionListener.
        return false;
    }
}
