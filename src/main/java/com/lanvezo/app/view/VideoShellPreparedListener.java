/*
 * Handles the player's prepared event for VideoViewShell along two paths chosen by adState. With
 * no pre-roll ad preparing or showing, the first prepare stores duration and size, starts playback
 * unless paused, starts buffer-timeout polling, sends the start report and tells the listener. A
 * later prepare only reports a pause. While an ad is preparing or showing, the video is marked
 * prepared but paused so the ad keeps the screen.
 */
package com.lanvezo.app.view;

import android.util.Log;
import com.lanvezo.app.report.PlayReport;
import com.lanvezo.app.report.VodReport;
import com.lanvezo.app.tracker.VideoTracker;

final class VideoShellPreparedListener implements IVideoViewOnPreparedListener {
    final VideoViewShell shell;

    VideoShellPreparedListener(VideoViewShell videoViewShell) {
        shell = videoViewShell;
    }

    @Override
    public final void onPrepared(long duration, int width, int height) {
        Log.e("VideoViewShell", String.format("bestvlog onPrepared, mAdState:%d", new Object[]{Integer.valueOf(shell.adState)}));
        // The time since bufferStartTime is added to bufferedMs once. For example, a start at 2000
        // ms and a prepare at 2600 ms adds 600.
        if (shell.isTrackingPlayTime) {
            shell.isTrackingPlayTime = false;
            shell.bufferedMs += System.currentTimeMillis() - shell.bufferStartTime;
        }
        if (shell.adState != VideoViewShell.AD_PreState_Preparing && shell.adState != VideoViewShell.AD_PreState_Showing) {
            if (shell.isPrepared) {
                if (shell.playerListener != null) {
                    shell.playerListener.onPaused();
                }
            } else {
                shell.isPrepared = true;
                shell.videoDuration = duration;
                shell.videoWidth = width;
                shell.videoHeight = height;
                Log.e("VideoViewShell", "isPaused : " + shell.isPaused);
                if (!shell.isPaused) {
                    // Playback starts and lastProgressTime is stamped. Message 9 then runs 1000 ms
                    // later and keeps reposting itself every 3000 ms to check for buffer timeouts.
                    shell.videoView.start();
                    shell.lastProgressTime = System.currentTimeMillis();
                    shell.handler.sendEmptyMessageDelayed(9, 1000);
                }
                VideoTracker.onPrepared(shell.videoDuration, shell.startPosition);
                if (shell.isLive) {
                    PlayReport.reportStart();
                } else {
                    VodReport.reportStart();
                }
                // On the very first prepare, the layout is applied now and again by message 10
                // after 300 ms, and isAdPending is raised. isPrepareDone then stays true, so later
                // prepares skip this block.
                if (!shell.isPrepareDone) {
                    shell.handler.sendEmptyMessageDelayed(10, 300);
                    System.out.println("resize 4");
                    shell.videoView.setVideoLayout(shell.layoutMode, shell.layoutScale);
                    VideoViewShell.isAdPending = true;
                }
                Log.e("VideoViewShell", String.format("mPlayerEventListner.onPrepared(%d,%d,%d), startPosition=%d", new Object[]{Long.valueOf(shell.videoDuration), Integer.valueOf(shell.videoWidth), Integer.valueOf(shell.videoHeight), Long.valueOf(shell.startPosition)}));
                if (shell.playerListener != null) {
                    shell.playerListener.onPrepared(shell.videoDuration, shell.videoWidth, shell.videoHeight);
                }
                // The first prepare ends the buffering that setVideoSource began.
                if (shell.isBuffering) {
                    shell.isBuffering = false;
                    if (shell.playerListener != null && shell.adState != VideoViewShell.AD_PreState_Showing) {
                        shell.playerListener.onBufferEnd();
                    }
                }
            }
            shell.isPrepareDone = true;
            return;
        }
        // An ad is in progress: report the video as prepared but keep it paused
        if (!shell.isPrepared) {
            shell.isPrepared = true;
            // A duration already known is kept, and the player's duration is used only while the
            // stored one is still 0. Width and height are not updated on this path.
            if (shell.videoDuration == 0) {
                shell.videoDuration = duration;
            }
            if (shell.playerListener != null) {
                shell.playerListener.onPrepared(shell.videoDuration, shell.videoWidth, shell.videoHeight);
            }
            shell.videoView.pause();
            shell.isPaused = true;
        }
    }
}
