/*
 * Callbacks a player reports playback events through, from start, seeking and loading to pause,
 * stop, completion and errors, which carry a code, a fatal flag and a message.
 */
package com.lanvezo.sh.live.mini.library.player.base;

public interface BasePlayerListener {
    void onStartPlay();
    void onStartSeek();
    void onSeekComplete();
    void onFinishLoading();
    void onPlayComplete();
    void onLoading();
    void onLoadFailed();
    void onPaused();
    void onResumed();
    void onStopped();
    void onError(int code, boolean isFatal, String msg);
}
