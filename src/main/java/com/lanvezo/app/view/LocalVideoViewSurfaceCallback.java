/*
 * Keeps a LocalVideoView's MediaPlayer attached to the current SurfaceHolder as the surface is
 * created, changed and destroyed, and records the holder on the view.
 */
package com.lanvezo.app.view;

import android.util.Log;
import android.view.SurfaceHolder;

final class LocalVideoViewSurfaceCallback implements SurfaceHolder.Callback {
    final LocalVideoView view;

    LocalVideoViewSurfaceCallback(LocalVideoView localVideoView) {
        view = localVideoView;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (view.mediaPlayer != null) {
            view.mediaPlayer.setDisplay(holder);
        }
        // The holder is stored whether or not a player exists yet.
        view.surfaceHolder = holder;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        if (view.mediaPlayer != null) {
            view.mediaPlayer.setDisplay(holder);
        }
        view.surfaceHolder = holder;
        Log.e("LocalVideoView", "mMediaPlayer.surfaceCreated");
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        if (view.mediaPlayer != null) {
            // Detaching the display keeps the player from drawing to a surface that is going away.
            // The stored holder is left unchanged.
            view.mediaPlayer.setDisplay(null);
        }
        Log.e("LocalVideoView", "mMediaPlayer.surfaceDestroyed");
    }
}
