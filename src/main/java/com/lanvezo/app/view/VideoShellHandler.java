package com.lanvezo.app.view;

import android.os.Message;
import android.util.Log;
import com.lanvezo.app.util.ConfigFlags;

/**
 * Dispatches shell messages by their what code. Messages are dropped once getRef() returns null or
 * the shell has no appContext.
 */
final class VideoShellHandler extends WeakHandler {
    final VideoViewShell shell;

    public VideoShellHandler(VideoViewShell videoViewShell, VideoViewShell ref) {
        super(ref);
        shell = videoViewShell;
    }

    @Override
    public final void handleMessage(Message message) {
        VideoViewShell ref = (VideoViewShell) getRef();
        if (ref == null) {
            return;
        }
        if (shell.appContext == null) {
            return;
        }
        // Codes not listed here are ignored.
        switch (message.what) {
            case 1:
                Log.e("videoviewshell", "BestvMplus GET_PRE_AD: start");
                VideoViewShell.access$8700(ref);
                break;
            case 3:
                // Reloads currentUrl with true. Message 8 passes startOnPrepare instead.
                VideoViewShell.access$6500(ref, ref.currentUrl, true);
                break;
            case 4:
                VideoViewShell.access$9300(ref);
                break;
            case 6:
                VideoViewShell.access$9600(ref);
                break;
            case 7:
                VideoViewShell.access$9500(ref);
                break;
            case 8:
                // With the proxy flag on and a proxy source present, playback uses the proxy's
                // local URL. Otherwise it uses currentUrl.
                if (ConfigFlags.proxyEnabled && shell.proxyMediaSource != null) {
                    VideoViewShell.access$6500(ref, shell.proxyMediaSource.getLocalUrl(), ref.startOnPrepare);
                    break;
                } else {
                    VideoViewShell.access$6500(ref, ref.currentUrl, ref.startOnPrepare);
                    break;
                }
            case 9:
                VideoViewShell.access$9900(ref);
                // Re-posts itself every 3 s. The loop runs until message 9 is removed from the
                // queue or the checks above drop it.
                shell.handler.sendEmptyMessageDelayed(9, 3000);
                break;
            case 10:
                if (shell.videoView != null) {
                    System.out.println("doing Resize");
                    // A positive arg1 overrides layoutMode. An empty message has arg1 0 and takes
                    // the layoutMode branch.
                    if (message.arg1 > 0) {
                        ref.videoView.setVideoLayout(message.arg1, shell.layoutScale);
                        break;
                    } else {
                        ref.videoView.setVideoLayout(shell.layoutMode, shell.layoutScale);
                        break;
                    }
                }
                break;
            case 11:
                VideoViewShell.access$9400(ref);
                break;
            case 12:
                VideoViewShell.access$8300(shell);
                break;
        }
    }
}
