/*
 * Tracks buffering for a VideoViewShell from player info events, and acts only once the pre-roll
 * ad has finished or been skipped. A buffering start outside a seek counts one buffer and starts
 * timing the stall. The matching end adds the elapsed time to pausedMs, resumes playback if a
 * resume was pending and the shell is not paused, and tells the player listener.
 */
package com.lanvezo.app.view;

final class VideoViewShellInfoListener implements IVideoViewOnInfoListener {
    final VideoViewShell shell;

    VideoViewShellInfoListener(VideoViewShell videoViewShell) {
        shell = videoViewShell;
    }

    @Override
    public final boolean onInfo(int arg1, int arg2) {
        System.out.println("ttttttt: mAdState : " + shell.adState);
        if (shell.adState == VideoViewShell.AD_PreState_Finished || shell.adState == VideoViewShell.AD_PreState_Skipped) {
            switch (arg1) {
                // buffering start
                case 701:
                    // isBuffering makes repeated start events count once, and an end event with no
                    // start before it does nothing.
                    if (!shell.isBuffering) {
                        shell.isBuffering = true;
                        // Buffering caused by a seek is neither counted nor timed.
                        if (!shell.isSeeking) {
                            shell.bufferCount = shell.bufferCount + 1;
                            shell.isPauseTracking = true;
                            shell.pauseStartTime = System.currentTimeMillis();
                        }
                        if (shell.playerListener != null && shell.adState != VideoViewShell.AD_PreState_Showing) {
                            System.out.println("mAdState : " + shell.adState);
                            shell.playerListener.onBufferStart();
                            break;
                        }
                    }
                    break;
                // buffering end
                case 702:
                    if (shell.isBuffering) {
                        shell.isBuffering = false;
                        if (shell.isPauseTracking) {
                            shell.isPauseTracking = false;
                            // Example: a stall from 10000 ms to 12500 ms adds 2500 to pausedMs.
                            shell.pausedMs = shell.pausedMs + (System.currentTimeMillis() - shell.pauseStartTime);
                        }
                        if (shell.pendingBufferResume) {
                            shell.pendingBufferResume = false;
                            if (!shell.isPaused) {
                                shell.play2();
                            }
                        }
                        if (shell.playerListener != null) {
                            shell.playerListener.onBufferEnd();
                            break;
                        }
                    }
                    break;
            }
        }
        return false;
    }
}
