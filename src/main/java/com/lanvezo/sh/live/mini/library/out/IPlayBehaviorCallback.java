package com.lanvezo.sh.live.mini.library.out;

/**
 * 直播间的播放状态变化回调
 */
public interface IPlayBehaviorCallback {

    /**
     * Player状态变为Start时会触发
     */
    void onStart();

    /**
     * Player状态变为Paused时会触发
     */
    void onPause();

    /**
     * Player状态变为Resume时会触发
     */
    void onResume();

    /**
     * Player状态变为Stop时会触发
     */
    void onStop();
}
