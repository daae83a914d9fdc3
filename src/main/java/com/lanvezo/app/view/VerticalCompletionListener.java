/*
 * Handles the end of playback in the vertical shell. When adState is 3 it only resets the player
 * state and clears the picture. Otherwise it stops playback and tells the player listener unless
 * an ad is showing. It then ends the tracking session and sends a live or on-demand end report
 * built from the shell's buffer, pause, play-time and seek counters, and zeroes the seek and pause
 * counters for the next session.
 */
package com.lanvezo.app.view;

import android.util.Log;
import com.lanvezo.app.report.PlayReport;
import com.lanvezo.app.report.VodReport;
import com.lanvezo.app.tracker.VideoTracker;

final class VerticalCompletionListener implements IVideoViewOnCompletionListener {
    final VideoViewShellVertical verticalShell;

    VerticalCompletionListener(VideoViewShellVertical videoViewShellVertical) {
        verticalShell = videoViewShellVertical;
    }

    @Override
    public final void onCompletion() {
        Log.e("VideoViewShellVertical", String.format("onCompletion()", new Object[0]));
        // This path returns early, so no listener completion call, tracker session end or end
        // report happens for it.
        if (verticalShell.adState == 3) {
            verticalShell.resetPlayState();
            verticalShell.videoView.clearPicture();
            VideoViewShellVertical.access$4400(verticalShell);
            return;
        }
        verticalShell.stopPlayback();
        verticalShell.resetPlayState();
        VideoViewShellVertical.access$4400(verticalShell);
        if (verticalShell.playerListener != null && !verticalShell.isAdShowing) {
            verticalShell.playerListener.onCompletion();
        }
        long endSession = VideoTracker.endSession();
        String reportExtra = VideoViewShellVertical.access$4600(verticalShell);
        VideorateInfo currentVideorate = verticalShell.getCurrentVideorate();
        // Fall back to 400 when no bitrate is known
        int bitrate = currentVideorate != null ? currentVideorate.bitrate : 400;
        if (verticalShell.isLive) {
            PlayReport.reportEnd(endSession, verticalShell.bufferCount, verticalShell.pausedDuration, verticalShell.accumulatedPlayTime, bitrate, reportExtra);
        } else {
            VodReport.reportEnd(endSession, verticalShell.bufferCount, verticalShell.pausedDuration, verticalShell.accumulatedPlayTime, bitrate, verticalShell.seekCount, verticalShell.seekLog, reportExtra);
        }
        // The counters are cleared only after the report has read them; clearing them first would
        // report zeros.
        verticalShell.seekCount = 0;
        verticalShell.seekLog = "";
        VideoViewShellVertical.access$4800(verticalShell);
        verticalShell.pausedDuration = 0;
    }
}
