/*
 * Handles media player errors by pausing the video listener, if there is one, and moving on to the
 * next ad.
 */
package cn.com.qualezo.sdk.show.views;

import android.media.MediaPlayer;

import cn.com.qualezo.sdk.common.Logger;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final AdContentView owner;

    VideoErrorListener(AdContentView adcontentview) {
        owner = adcontentview;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.debug("onError");
        if (owner.videoListener != null) {
            owner.videoListener.onPaused();
        }
        owner.showNextAd();
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }
}
