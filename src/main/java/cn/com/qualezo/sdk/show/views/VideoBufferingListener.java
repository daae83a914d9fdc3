/*
 * Buffering listener for the owner's media player that ignores every update, including the
 * percentage passed in.
 */
package cn.com.qualezo.sdk.show.views;

import android.media.MediaPlayer;

final class VideoBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    final AdContentView owner;

    VideoBufferingListener(AdContentView adcontentview) {
        owner = adcontentview;
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mediaplayer, int i) {
    }
}
