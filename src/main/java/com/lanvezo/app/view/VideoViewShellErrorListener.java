/*
 * Routes player errors for a VideoViewShell. While the pre-roll ad is preparing, it sends messages
 * 7 and then 6 to the shell's handler instead of reporting. In any other state it reports a play
 * failure with both error codes.
 */
package com.lanvezo.app.view;

import android.util.Log;

final class VideoViewShellErrorListener implements IVideoViewOnErrorListener {
    final VideoViewShell shell;

    VideoViewShellErrorListener(VideoViewShell videoViewShell) {
        shell = videoViewShell;
    }

    @Override
    public final void onError(int what, int extra) {
        Log.e("VideoViewShell", String.format("onError(%d, %d)", new Object[]{Integer.valueOf(what), Integer.valueOf(extra)}));
        if (shell.adState == VideoViewShell.AD_PreState_Preparing) {
            shell.handler.sendEmptyMessage(7);
            shell.handler.sendEmptyMessage(6);
            return;
        }
        shell.reportPlayFailed(what, extra);
    }
}
