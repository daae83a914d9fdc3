/*
 * No-op implementation of every BasePlayerListener callback, so a caller can extend it and
 * override only the events it needs instead of implementing all eleven.
 */
package com.lanvezo.sh.live.mini.library.player.base;

public class SimplePlayerListener implements BasePlayerListener {
    @Override
    public void onStartPlay() {

    }

    @Override
    public void onStartSeek() {

    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onFinishLoading() {

    }

    @Override
    public void onPlayComplete() {

    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onStopped() {

    }

    /**
     * Errors are dropped here as well; override this to observe them, fatal or not.
     */
    @Override
    public void onError(int code, boolean isFatal, String msg) {

    }
}
