/*
 * After a seek finishes, runs the shell's seek-complete step, restarts the video view when adState
 * is 3, and then tells the player listener if one is set.
 */
package com.lanvezo.app.view;

final class VerticalSeekCompleteListener implements IVideoViewOnSeekCompleteListener {
    final VideoViewShellVertical vertical;

    VerticalSeekCompleteListener(VideoViewShellVertical videoViewShellVertical) {
        vertical = videoViewShellVertical;
    }

    @Override
    public final void onSeekComplete() {
        VideoViewShellVertical.access$4200(vertical);
        if (vertical.adState == 3) {
            vertical.videoView.start();
        }
        if (vertical.playerListener != null) {
            vertical.playerListener.onSeekComplete();
        }
    }
}
