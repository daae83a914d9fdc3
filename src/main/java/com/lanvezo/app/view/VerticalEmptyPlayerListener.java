/*
 * Gives the vertical shell a cache-proxy EventListener that ignores all four callbacks. Size,
 * download progress, errors and URL changes leave the shell untouched. The stored shell reference
 * is never read here.
 */
package com.lanvezo.app.view;

import com.lanvezo.app.cache.CacheProxy;
import com.lanvezo.app.cache.EventListener;

final class VerticalEmptyPlayerListener implements EventListener {
    final VideoViewShellVertical vertical;

    VerticalEmptyPlayerListener(VideoViewShellVertical videoViewShellVertical) {
        vertical = videoViewShellVertical;
    }

    @Override
    public final void onSizeKnown(CacheProxy cacheProxy, long size) {
    }

    @Override
    public final void onProgress(CacheProxy cacheProxy, float bytesPerSecond, long totalDownloaded, long totalLength) {
    }

    @Override
    public final void onError(CacheProxy cacheProxy, int errorCode, String errorMsg) {
    }

    @Override
    public final void onUrlChanged(CacheProxy cacheProxy, String newUrl) {
    }
}
