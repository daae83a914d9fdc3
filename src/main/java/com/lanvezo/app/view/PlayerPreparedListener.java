/*
 * Reacts to the player's prepared event along one of two paths chosen by owner.adState. When
 * adState is 2 or 3, it fills in the duration only if none is stored, reports the stored size to
 * the event listener and pauses the player instead of starting it. Otherwise it stores the new
 * duration and size and starts playback unless owner.paused is set. It then schedules the progress
 * (9) and resize (10) messages on the owner's handler, reports the start, and always ends with
 * onPrepareDone.
 */
package com.lanvezo.app.view;

import android.util.Log;

import com.lanvezo.app.report.PlayReport;
import com.lanvezo.app.report.VodReport;
import com.lanvezo.app.tracker.VideoTracker;

/**
 * Listener that receives prepared status from the video player and starts playback.
 */
final class PlayerPreparedListener implements IVideoViewOnPreparedListener {

    /** Enclosing instance whose player is being started. */
    final VideoViewShellVertical owner;

    /**
     * Creates a listener bound to the given player view.
     * @param outer the enclosing player view
     */
    PlayerPreparedListener(VideoViewShellVertical outer) {
        owner = outer;
    }

    /**
     * Called when the underlying player is prepared and ready to start playback.
     * @param duration total media duration in milliseconds
     * @param vWidth video width in pixels
     * @param vHeight video height in pixels
     */
    @Override
    public final void onPrepared(long duration, int vWidth, int vHeight) {
        Log.e("VideoViewShellVertical", String.format("bestvlog onPrepared, mAdState:%d", owner.adState));
        // While timing is active, the time since startTime is added to accumulatedTime; for
        // example, a start at 10000 ms and a prepare at 12500 ms adds 2500.
        if (owner.tracking) {
            VideoViewShellVertical.pauseTiming(owner);
            owner.accumulatedTime += System.currentTimeMillis() - owner.startTime;
        }

        if (owner.adState == 2 || owner.adState == 3) {
            if (!owner.released) {
                VideoViewShellVertical.resetPlayerState(owner);
                // A duration that is already stored is kept; the player's value is used only while
                // the stored one is still 0.
                if (owner.duration == 0) {
                    owner.duration = duration;
                }
                if (owner.playerEventListener != null) {
                    owner.playerEventListener.onPrepared(owner.duration, owner.videoWidth, owner.videoHeight);
                }
                // On this path the media is prepared but held paused rather than started.
                owner.player.pause();
                VideoViewShellVertical.pausePlayer(owner);
            }
        } else {
            if (!owner.released) {
                VideoViewShellVertical.resetPlayerState(owner);
                owner.duration = duration;
                owner.videoWidth = vWidth;
                owner.videoHeight = vHeight;
                Log.e("VideoViewShellVertical", "isPaused : " + owner.paused);
                if (!owner.paused) {
                    owner.player.start();
                    owner.playStartTime = System.currentTimeMillis();
                    // Message 9 runs updateProgress and re-posts itself every 3000 ms, so the
                    // first tick comes 1 s after start.
                    owner.handler.sendEmptyMessageDelayed(9, 1000L);
                }
                VideoTracker.onPrepared(owner.duration, owner.startPosition);
                if (owner.isLive) {
                    PlayReport.reportStart();
                } else {
                    VodReport.reportStart();
                }
                // Besides the immediate resize, message 10 applies the layout again 300 ms later
                // through the handler.
                if (!owner.resized) {
                    owner.handler.sendEmptyMessageDelayed(10, 300L);
                    System.out.println("resize 4");
                    VideoViewShellVertical.resizeVideo(owner);
                    VideoViewShellVertical.sPreAdDisabled = true;
                }
                Log.e("VideoViewShellVertical", String.format("mPlayerEventListner.onPrepared(%d,%d,%d), startPosition=%d",
                        owner.duration, owner.videoWidth, owner.videoHeight, owner.startPosition));
                if (owner.playerEventListener != null) {
                    owner.playerEventListener.onPrepared(owner.duration, owner.videoWidth, owner.videoHeight);
                }
                VideoViewShellVertical.onPlayerReady(owner);
            } else if (owner.playerEventListener != null) {
                owner.playerEventListener.onPaused();
            }
            VideoViewShellVertical.onPrepareDone(owner);
        }
    }
}
