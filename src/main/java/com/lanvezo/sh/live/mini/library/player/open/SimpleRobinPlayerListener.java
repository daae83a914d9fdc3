/*
 * Gives an empty body for every RobinPlayerListener callback, including the base player events, so
 * a caller can subclass it, override only the events it needs and pass it to setPlayerListener.
 */
package com.lanvezo.sh.live.mini.library.player.open;

public class SimpleRobinPlayerListener implements RobinMediaPlayer.RobinPlayerListener {

    @Override
    public void onAnimationEnd() {

    }

    @Override
    public void onAnimationStart() {

    }

    @Override
    public void onAuditionCompleted() {

    }

    @Override
    public void onError(int errorCode, boolean retryByDefaultUI, String msg) {

    }

    @Override
    public void onFinishLoading() {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onPlayComplete() {

    }

    /**
     * Left empty, an auto-reload starts no new playback, so the loading panel stays until the
     * waiting runnable shows the error.
     */
    @Override
    public void onReloadFromPosition(long playPosition) {

    }

    @Override
    public void onReplayMedia(long playPosition) {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onStartPlay() {

    }

    @Override
    public void onStartSeek() {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onTitleBackClicked() {

    }

    @Override
    public void onToggleFullscreen(boolean oldFullScreen, boolean newFullScreen) {

    }
}
