/*
 * Stand-in for the XBFX player engine (com.xbfxmedia.player), which is not a public package:
 * the members that this project calls, played by android.media.MediaPlayer.
 */
package com.xbfxmedia.player;

/** The player as its listeners see it. */
public interface IMediaPlayer {

    int getVideoWidth();

    int getVideoHeight();

    int getDuration();

    int getCurrentPosition();

    boolean isPlaying();

    void setLooping(boolean looping);
}
