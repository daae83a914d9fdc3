/*
 * Ties playback to the surface lifecycle. The owner's completed flag tracks whether a surface
 * exists, and playback starts when the surface is created. When it is destroyed, the current
 * position is saved and the player stopped.
 */
package cn.com.qualezo.sdk.show.views;

import android.view.SurfaceHolder;

final class VideoSurfaceCallback implements SurfaceHolder.Callback {
    final AdContentView owner;

    VideoSurfaceCallback(AdContentView adcontentview) {
        owner = adcontentview;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        owner.completed = true;
        if (owner.mediaPlayer != null && !owner.mediaPlayer.isPlaying()) {
            AdContentView.startPlayback(owner, holder);
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        owner.completed = false;
        if (owner.mediaPlayer != null && owner.mediaPlayer.isPlaying()) {
            // savedPosition is the position VideoPreparedListener seeks to after the next prepare.
            owner.savedPosition = owner.mediaPlayer.getCurrentPosition();
            owner.mediaPlayer.stop();
        }
    }
}
