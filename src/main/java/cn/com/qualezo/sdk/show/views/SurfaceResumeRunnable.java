/*
 * Restarts playback on the owner's surface holder. It only does so when the owner's completed flag
 * is set, a media player exists and that player is not already playing.
 */
package cn.com.qualezo.sdk.show.views;

final class SurfaceResumeRunnable implements Runnable {
    final AdContentView owner;

    SurfaceResumeRunnable(AdContentView adcontentview) {
        owner = adcontentview;
    }

    @Override
    public final void run() {
        if (owner.completed && owner.mediaPlayer != null && !owner.mediaPlayer.isPlaying()) {
            AdContentView.startPlayback(owner, owner.surfaceHolder);
        }
    }
}
