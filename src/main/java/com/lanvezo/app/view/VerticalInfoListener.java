/*
 * Reacts to player info codes 701 and 702 for the vertical shell, but only while adState is 4 or
 * 5; other states and codes are ignored, and the method always returns false. Code 701 starts a
 * buffering episode and 702 ends it, and isBuffering keeps repeated codes from counting twice.
 */
package com.lanvezo.app.view;

final class VerticalInfoListener implements IVideoViewOnInfoListener {
    final VideoViewShellVertical vertical;

    VerticalInfoListener(VideoViewShellVertical videoViewShellVertical) {
        vertical = videoViewShellVertical;
    }

    @Override
    public final boolean onInfo(int what, int extra) {
        System.out.println("ttttttt: mAdState : " + vertical.adState);
        if (vertical.adState == 4 || vertical.adState == 5) {
            switch (what) {
                case 701:
                    // On 701 with nothing playing, the buffer count rises and a pause timer
                    // starts. For example, pauseStartTime at 1000 ms and 702 arriving at 3500 ms
                    // adds 2500 ms to pausedDuration.
                    if (!vertical.isBuffering) {
                        vertical.isBuffering = true;
                        if (!vertical.isPlaying) {
                            vertical.bufferCount++;
                            vertical.trackPause = true;
                            vertical.pauseStartTime = System.currentTimeMillis();
                        }
                        if (vertical.playerListener != null && vertical.adState != 3) {
                            System.out.println("mAdState : " + vertical.adState);
                            vertical.playerListener.onBufferStart();
                            break;
                        }
                    }
                    break;
                case 702:
                    if (vertical.isBuffering) {
                        vertical.isBuffering = false;
                        if (vertical.trackPause) {
                            vertical.trackPause = false;
                            vertical.pausedDuration += System.currentTimeMillis() - vertical.pauseStartTime;
                        }
                        // When canRestart is set, the shell's restart step runs on 702, and
                        // playback resumes unless the shell is paused.
                        if (vertical.canRestart) {
                            VideoViewShellVertical.access$4100(vertical);
                            if (!vertical.isPaused) {
                                vertical.play2();
                            }
                        }
                        if (vertical.playerListener != null) {
                            vertical.playerListener.onBufferEnd();
                            break;
                        }
                    }
                    break;
            }
        }
        return false;
    }
}
