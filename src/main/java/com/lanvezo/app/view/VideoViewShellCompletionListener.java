/*
 * Handles the end of playback for a VideoViewShell. While a pre-roll ad is showing it only resets
 * state and clears the picture. Otherwise it stops playback, notifies the player listener, sends
 * play time, buffering, pause and bitrate statistics to the live or VOD report, and then zeroes
 * the counters for the next session.
 */
package com.lanvezo.app.view;

import android.util.Log;

import com.lanvezo.app.report.PlayReport;
import com.lanvezo.app.report.VodReport;
import com.lanvezo.app.tracker.VideoTracker;

final class VideoViewShellCompletionListener implements IVideoViewOnCompletionListener {
    final VideoViewShell shell;

    VideoViewShellCompletionListener(VideoViewShell videoViewShell) {
        shell = videoViewShell;
    }

    @Override
    public final void onCompletion() {
        Log.e("VideoViewShell", String.format("onCompletion()", new Object[0]));
        // The end of the pre-roll ad is neither reported nor counted as the video ending.
        if (shell.adState == VideoViewShell.AD_PreState_Showing) {
            shell.resetPlayState();
            shell.videoView.clearPicture();
            shell.isComplete = true;
            return;
        }
        shell.stopPlayback();
        shell.resetPlayState();
        shell.isComplete = true;
        // The listener is skipped when startOnPrepare is set.
        if (shell.playerListener != null && !shell.startOnPrepare) {
            shell.playerListener.onCompletion();
        }
        int bitrate;
        long playTimeMs = VideoTracker.endSession();
        String statsParams = shell.encodeStatsParams(false);
        VideorateInfo currentVideorate = shell.getCurrentVideorate();
        if (currentVideorate != null) {
            bitrate = currentVideorate.bitrate;
        } else {
            // With no current rate, 400 is reported as the bitrate.
            bitrate = 400;
        }
        if (shell.isLive) {
            PlayReport.reportEnd(playTimeMs, shell.bufferCount, shell.pausedMs, shell.bufferedMs, bitrate, statsParams);
        } else {
            VodReport.reportEnd(playTimeMs, shell.bufferCount, shell.pausedMs, shell.bufferedMs, bitrate, shell.seekCount, shell.seekLog, statsParams);
        }
        // The counters are cleared only after the report, so the report receives this session's
        // totals.
        shell.seekCount = 0;
        shell.seekLog = "";
        shell.bufferCount = 0;
        shell.pausedMs = 0;
    }
}
