/*
 * Dispatches messages posted to the player view's handler by their what code to static methods of
 * VideoViewShellVertical. The view is reached only through the weak reference held by WeakHandler.
 * Codes with no case here, such as 2 or 5, are ignored. Message 9 re-posts itself, so the progress
 * loop keeps running as long as the view is reachable and has an appContext.
 */
package com.lanvezo.app.view;

import android.os.Message;

import com.lanvezo.app.util.ConfigFlags;

/**
 * Handler for managing video view messages and player states.
 */
final class VideoViewHandler extends WeakHandler {

    /** Not set; the view is reached only through the weak reference. */
    final VideoViewShellVertical owner;

    /**
     * Creates a new VideoViewHandler.
     * @param withRef the outer instance
     * @param forRef the referenced VideoViewShellVertical
     */
    public VideoViewHandler(VideoViewShellVertical withRef, VideoViewShellVertical forRef) {
        super(forRef);
        // owner stays null, so reading it gives null; handleMessage goes through getOwner()
        // instead.
        owner = null;
    }

    /**
     * Handle incoming messages for video view operations.
     * @param msg the message to handle
     */
    @Override
    public final void handleMessage(Message msg) {
        VideoViewShellVertical video = (VideoViewShellVertical) getOwner();
        // Messages that arrive after the view has been collected, or while appContext is null, are
        // dropped.
        if (video == null) return;

        if (video.appContext == null) return;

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
                // With proxying on and a proxy chosen, the proxy's local URL is played in place of
                // currentUrl.
                if (ConfigFlags.proxyEnabled && video.proxyLoader != null) {
                    VideoViewShellVertical.startPlayingWithFlag(video, video.proxyLoader.getLocalUrl(), video.autoStart);
                } else {
                    VideoViewShellVertical.startPlayingWithFlag(video, video.currentUrl, video.autoStart);
                }
                return;

            case 9:
                VideoViewShellVertical.updateProgress(video);
                // For example, the first tick fires 1000 ms after start (posted from onPrepared)
                // and then repeats every 3000 ms.
                video.handler.sendEmptyMessageDelayed(9, 3000L);
                return;

            case 10:
                if (video.player != null) {
                    System.out.println("doing Resize");
                    int resizeType = msg.arg1;
                    // A positive arg1 overrides the layout type. Empty messages carry arg1 0, so
                    // they fall back to the stored layoutType.
                    if (resizeType > 0) {
                        video.player.setVideoLayout(resizeType, video.layoutParam);
                    } else {
                        video.player.setVideoLayout(video.layoutType, video.layoutParam);
                    }
                }
                return;

            case 11:
                VideoViewShellVertical.checkPlayer(video);
                return;

            case 12:
                VideoViewShellVertical.onAdFinished(video);
                return;
        }
    }
}
