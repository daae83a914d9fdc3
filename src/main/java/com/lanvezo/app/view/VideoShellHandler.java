/*
 * Runs the shell's deferred work on the handler thread, mapping each message code to one shell
 * method. Code 9 reposts itself every 3000 ms, so buffer-timeout checks keep running until that
 * message is removed. Code 8 uses the proxy's local URL when proxying is on and a proxy source
 * exists, and the direct currentUrl otherwise, keeping startOnPrepare either way.
 */
package com.lanvezo.app.view;

import android.os.Message;
import android.util.Log;
import com.lanvezo.app.util.ConfigFlags;

/**
 * Dispatches shell messages by their what code. Messages are dropped once get() returns null or
 * the shell has no appContext.
 */
final class VideoShellHandler extends WeakHandler {

    /**
     * The first argument is not used; only ref is passed to the weak parent.
     */
    public VideoShellHandler(VideoViewShell videoViewShell, VideoViewShell ref) {
        super(ref);
    }

    @Override
    public final void handleMessage(Message message) {
        VideoViewShell ref = (VideoViewShell) get();
        if (ref == null) {
            return;
        }
        if (ref.appContext == null) {
            return;
        }
        switch (message.what) {
            case 1:
                Log.e("videoviewshell", "BestvMplus GET_PRE_AD: start");
                ref.prepareAd();
                break;
            case 3:
                ref.setVideoSource(ref.currentUrl, true);
                break;
            case 4:
                ref.loadPreAd();
                break;
            case 6:
                ref.loadPlayUrl();
                break;
            case 7:
                ref.cancelPreAd();
                break;
            case 8:
                if (ConfigFlags.useProxy && ref.proxyMediaSource != null) {
                    ref.setVideoSource(ref.proxyMediaSource.getLocalUrl(), ref.startOnPrepare);
                    break;
                } else {
                    ref.setVideoSource(ref.currentUrl, ref.startOnPrepare);
                    break;
                }
            case 9:
                ref.checkBufferTimeout();
                // Each pass schedules the next one. If the prepared listener posts the first 9 at
                // 1000 ms, checks run at 1000, 4000, 7000 ms and so on.
                ref.handler.sendEmptyMessageDelayed(9, 3000);
                break;
            case 10:
                if (ref.videoView != null) {
                    System.out.println("doing Resize");
                    // A positive arg1 overrides the shell's layout mode for this resize only; 0 or
                    // less falls back to layoutMode. layoutScale is used in both cases.
                    if (message.arg1 > 0) {
                        ref.videoView.setVideoLayout(message.arg1, ref.layoutScale);
                        break;
                    } else {
                        ref.videoView.setVideoLayout(ref.layoutMode, ref.layoutScale);
                        break;
                    }
                }
                break;
            case 11:
                ref.loadPauseAd();
                break;
            case 12:
                ref.onPreAdEnd();
                break;
        }
    }
}
