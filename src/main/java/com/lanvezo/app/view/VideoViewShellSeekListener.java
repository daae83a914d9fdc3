/*
 * On seek completion, clears the shell's seeking flag, restarts the video if the pre-roll ad is
 * showing, and then tells the player listener.
 */
package com.lanvezo.app.view;

final class VideoViewShellSeekListener implements IVideoViewOnSeekCompleteListener {
    final VideoViewShell shell;

    VideoViewShellSeekListener(VideoViewShell videoViewShell) {
        shell = videoViewShell;
    }

    @Override
    public final void onSeekComplete() {
        // Once isSeeking is cleared, the info listener counts and times buffering again.
        shell.isSeeking = false;
        if (shell.adState == VideoViewShell.AD_PreState_Showing) {
            shell.videoView.start();
        }
        if (shell.playerListener != null) {
            shell.playerListener.onSeekComplete();
        }
    }
}
