/*
 * Contract a player core implements: state queries, volume, buffer and position readouts, and the
 * seek, pause, resume, stop and destroy controls that drive playback.
 */
package com.lanvezo.sh.live.mini.library.player.base;

import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;

public interface BasePlayerInterface {

    boolean isPlaying();
    boolean isLoading();
    boolean isLoadingFailed();
    boolean isPlayCompleted();
    boolean isPaused();

    /**
     * The range annotations here and on getBufferPercent are lint hints only; nothing in the
     * interface clamps values.
     */
    void setVolume(@FloatRange(from = 0, to = 100) float volume);
    @IntRange(from = 0 ,to = 100)
    int getBufferPercent();
    long getDuration();
    long getCurrentPosition();


    void seekTo(long millseconds);
    void pause();
    void resume();
    void stop();
    void destroy();

}
