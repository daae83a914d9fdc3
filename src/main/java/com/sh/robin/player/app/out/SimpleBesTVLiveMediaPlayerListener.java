/*
 * Implements every BesTVLiveMediaPlayer.Listener and PlayerEventListener callback as a no-op, so a
 * caller can override only the events it needs.
 */
package com.sh.robin.player.app.out;

public class SimpleBesTVLiveMediaPlayerListener implements BesTVLiveMediaPlayer.Listener {

    @Override
    public void onError(int what, boolean isReload, String errorMsg) {}

    /**
     * Left empty, an auto-reload requests nothing, so the player's 20 s timeout later shows the
     * error panel unless playMedia is called again.
     */
    @Override
    public void onReloadFromPosition(long playPosition) {}

    @Override
    public void onTitleBackClicked() {}

    @Override
    public void onCheckedChanged(boolean isChecked) {}

    @Override
    public void onDownloadClicked() {}

    @Override
    public void onSharedClicked() {}

    @Override
    public void onAirDropClicked() {}

    /**
     * Left empty, the error panel's refresh button only logs the position.
     */
    @Override
    public void onReplayMedia(long playPositionMillis) {}

    @Override
    public void onAuditionCompleted() {}

    @Override
    public void onToggleFullscreen(boolean isFullScreen, boolean canCallBack) {}

    @Override
    public void onStopped() {}

    @Override
    public void onStartPlay() {}

    @Override
    public void onPaused() {}

    @Override
    public void onPlayComplete() {}

    @Override
    public void onResumed() {}

    @Override
    public void onStartSeek() {}

    @Override
    public void onSeekComplete() {}

    @Override
    public void onLoading() {}

    @Override
    public void onFinishLoading() {}

    @Override
    public void onLoadFailed() {}
}
