/*
 * Turns player events into updates of the play button image, the enable state and the loading
 * indicator on the activity's player view. inAd is true between onAdBegin and onAdEnd, and it
 * makes onBufferStart skip the loading state during pre-roll ads. Completion closes the activity
 * and a reported pause calls restartPlayback on the view. Buffer, seek and countdown events are
 * only logged.
 */
package com.lanvezo.h5.activity;

import android.util.Log;

import com.lanvezo.app.view.VideoViewListener;
import com.lanvezo.h5.R;

final class VideoListener implements VideoViewListener {

    final BestvVideoPlayActivity activity;
    private boolean inAd;

    VideoListener(BestvVideoPlayActivity playActivity) {
        activity = playActivity;
        inAd = false;
    }

    public final void onPauseAdClick() {
    }

    public final void onPausingAdCloseButtonClick() {
    }

    public final void onPreAdClick() {
    }

    public final void onCloseBtnShow() {
    }

    /**
     * When the pause ad hides, the pause icon comes back only if the player is actually playing.
     */
    public final void onPausingAdShow(boolean shown) {
        if (shown) {
            activity.playerView.setPlayButtonImage(R.mipmap.play_start);
        } else {
            if (activity.playerView.isPlaying()) {
                activity.playerView.setPlayButtonImage(R.mipmap.play_pause);
            }
        }
    }

    public final void onPaused() {
        activity.playerView.restartPlayback();
        Log.d("VideoViewListener", "暂停..");
    }

    public final void onAdCountDown(int count) {
        System.out.println("倒计时 count down : " + count);
    }

    public final void onBufferingUpdate(int percent) {
        Log.d("VideoViewListener", "缓冲中.." + percent + "%");
    }

    /**
     * Playback reaching its end closes the player screen.
     */
    public final void onCompletion() {
        Log.d("VideoViewListener", "播放结束...");
        activity.finish();
    }

    public final boolean onError(int what, int extra, String message) {
        activity.playerView.setPlayButtonImage(R.mipmap.play_start);
        return false;
    }

    public final void onPlayerClick() {
    }

    public final void onPrepared(long duration, int width, int height) {
        activity.playerView.setTotalTime(duration);
    }

    public final void onSeekComplete() {
        Log.d("VideoViewListener", "seekComplete...");
    }

    /**
     * A pre-roll ad starts with the button enabled and no loading indicator, and sets inAd so that
     * buffering during the ad is not shown.
     */
    public final void onAdBegin() {
        activity.playerView.setPlayButtonImage(R.mipmap.play_pause);
        activity.playerView.setPlayEnabled(true);
        activity.playerView.setLoadingVisible(false);
        Log.d("VideoViewListener", "剧前广告开始...");
        inAd = true;
    }

    public final void onAdCancel() {
        Log.d("VideoViewListener", "关闭广告..");
    }

    public final void onAdEnd() {
        activity.playerView.setPlayButtonImage(R.mipmap.play_start);
        Log.d("VideoViewListener", "剧前广告结束...");
        inAd = false;
    }

    public final void onBufferEnd() {
        Log.d("VideoViewListener", "播放中...");
        activity.playerView.setPlayButtonImage(R.mipmap.play_pause);
        activity.playerView.setPlayEnabled(true);
        activity.playerView.setLoadingVisible(false);
    }

    public final void onBufferStart() {
        Log.d("VideoViewListener", "缓冲中...");
        // While an ad plays, buffering changes nothing on screen; otherwise the loading indicator
        // appears and play stays disabled until onBufferEnd.
        if (inAd) {
            return;
        }
        activity.playerView.setLoadingVisible(true);
        activity.playerView.setPlayEnabled(false);
        activity.playerView.setPlayButtonImage(R.mipmap.play_start);
    }

    @Override
    public boolean onNetStreamingReport(int state) {
        return false;
    }
}
