/*
 * Cache proxy event listener for a VideoViewShell. All four of its callbacks, for messages,
 * position, download progress and errors, do nothing, so these events are received and ignored.
 */
package com.lanvezo.app.view;

import com.lanvezo.app.cache.CacheProxy;
import com.lanvezo.app.cache.EventListener;

final class VideoViewShellPlayerListener implements EventListener {
    final VideoViewShell shell;

    VideoViewShellPlayerListener(VideoViewShell videoViewShell) {
        shell = videoViewShell;
    }

    @Override
    public final void onMessage(CacheProxy proxy, String url) {
    }

    @Override
    public final void onPosition(CacheProxy proxy, long curStart) {
    }

    @Override
    public final void onProgress(CacheProxy proxy, float speed, long totalDownload, long totalUpload) {
    }

    @Override
    public final void onError(CacheProxy proxy, int errType, String errMsg) {
    }
}
