/*
 * Starts video playback once the owner's media player is prepared, resuming from the saved
 * position when there is one.
 */
package cn.com.qualezo.sdk.show.views;

import android.media.MediaPlayer;

import cn.com.qualezo.sdk.common.Logger;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final AdContentView owner;

    VideoPreparedListener(AdContentView adcontentview) {
        owner = adcontentview;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaplayer) {
        if (owner.mediaPlayer == null) {
            return;
        }
        // If the owner is paused or has no player, the prepared video is left unstarted.
        if (owner.paused) {
            return;
        }
        int width = owner.mediaPlayer.getVideoWidth();
        int height = owner.mediaPlayer.getVideoHeight();
        // A zero width or height means the video size is not known, so playback does not start.
        // The seek happens after start, and a saved position of 0 plays from the beginning.
        if (height != 0 && width != 0) {
            Logger.debug((new StringBuilder("\u5f00\u59cb\u64ad\u653e mSeek = ")).append(owner.savedPosition).toString());
            mediaplayer.start();
            if (owner.savedPosition > 0) {
                mediaplayer.seekTo(owner.savedPosition);
            }
        }
    }
}
