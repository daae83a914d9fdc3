package com.lanvezo.app.view;

import android.os.Message;

import com.lanvezo.app.util.ConfigFlags;

/**
 * Handler for managing video view messages and player states.
 */
final class VideoViewHandler extends WeakHandler {

    /** Reference to the enclosing VideoViewShellVertical instance. */
    final VideoViewShellVertical owner;

    /**
     * Creates a new VideoViewHandler.
     * @param withRef the outer instance
     * @param forRef the referenced VideoViewShellVertical
     */
    public VideoViewHandler(VideoViewShellVertical withRef, VideoViewShellVertical forRef) {
        super(forRef);
        owner = withRef;
    }

    /**
     * Handle incoming messages for video view operations.
     * @param msg the message to handle
     */
    @Override
    public final void handleMessage(Message msg) {
        // The weakly held view may be gone; messages are then dropped.
        VideoViewShellVertical video = (VideoViewShellVertical) getOwner();
        if (video == null) return;

        // Without a context every message is ignored.
        if (owner.appContext == null) return;

        switch (msg.what) {
            case 1:
                VideoViewShellVertical.refreshState(video);
                break;

            case 3:
                VideoViewShellVertical.startPlayingWithFlag(video, video.currentUrl, true);
                return;

            case 4:
                VideoViewShellVertical.onAdListReady(video);
                return;

            case 6:
                VideoViewShellVertical.onPlayerError(video);
                return;

            case 7:
                VideoViewShellVertical.retryPlay(video);
                return;

            case 8:
                // Uses the proxy's local URL when proxying is on and a proxy is chosen; otherwise
                // it plays currentUrl directly.
                if (ConfigFlags.proxyEnabled && owner.proxyLoader != null) {
                    VideoViewShellVertical.startPlayingWithFlag(video, owner.proxyLoader.getLocalUrl(), video.autoStart);
                } else {
                    VideoViewShellVertical.startPlayingWithFlag(video, video.currentUrl, video.autoStart);
                }
                return;

            case 9:
                VideoViewShellVertical.updateProgress(video);
                // Posts itself again, so progress updates repeat every 3 s while this message is
                // handled.
                owner.handler.sendEmptyMessageDelayed(9, 3000L);
                return;

            case 10:
                if (owner.player != null) {
                    System.out.println("doing Resize");
                    int resizeType = msg.arg1;
                    // A positive arg1 overrides the layout type. sendEmptyMessage leaves arg1 at
                    // 0, so the stored layoutType is used.
                    if (resizeType > 0) {
                        video.player.setVideoLayout(resizeType, owner.layoutParam);
                    } else {
                        video.player.setVideoLayout(owner.layoutType, owner.layoutParam);
                    }
                }
                return;

            case 11:
                VideoViewShellVertical.checkPlayer(video);
                return;

            case 12:
                // Every ad-end callback posts this message.
                VideoViewShellVertical.onAdFinished(owner);
                return;
        }
    }
}
