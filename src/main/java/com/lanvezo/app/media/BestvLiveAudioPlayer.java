/*
 * Wraps an AudioServiceHost for live audio, fetching the stream URL for each program. StartPlay
 * stops current playback and asks VideoLoginManager for the program's URL. StartPlayCallback then
 * stores that URL in url and starts playback, while PlayerListenerAdapter relays host events to
 * the listener. play, pause and stop check the host's playing and paused state before acting, and
 * each reports to VideoTracker.
 */
package com.lanvezo.app.media;

import android.content.Context;

import com.lanvezo.app.login.VideoLoginManager;
import com.lanvezo.app.service2.AudioServiceHost;
import com.lanvezo.app.tracker.VideoTracker;

/**
 * <strong>BesTV Live Audio Player</strong>
 * <br/>
 * <br/>多媒体组件之音频直播播放模块
 * <br/>
 * <br/>
 */
public class BestvLiveAudioPlayer {
	AudioServiceHost mediaPlayer = null;
	private Context context = null;
	BestvLiveAudioPlayerListener listener = null;
	/**
	 * Stays empty until a URL callback arrives, so until then play() starts nothing.
	 */
	String url = "";
	
	public BestvLiveAudioPlayer(Context context, BestvLiveAudioPlayerListener listener){
		this.context = context;
		this.listener = listener;
		this.mediaPlayer = new AudioServiceHost(this.context, new PlayerListenerAdapter(this));
	}

	public void play() {
		VideoTracker.onRetry();
		if (mediaPlayer.isPlaying()) {
			if (mediaPlayer.isPaused()) {
				mediaPlayer.resume();
			}
		} else {
			if (this.url.length() > 0) {
				mediaPlayer.play(url);
			}
		}
	}

	public void pause() {
		VideoTracker.onStall();
		if (mediaPlayer.isPlaying()) {
			if (!mediaPlayer.isPaused()) {
				mediaPlayer.pause();
			}
		}
	}

	public void stop() {
		VideoTracker.endSession();
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
	}

	public void reset() {
		stop();
		this.url = "";
	}

	public long getCurrentPosition() {
		return mediaPlayer.getPosition();
	}
	
	public void StartPlay(String programid){
		VideoTracker.startSession(String.format("%s_%s", "BestvPlayerSDK_live", programid));
		stop();
		VideoLoginManager.getInstance().requestRate(programid,new StartPlayCallback(this));
	}

	public boolean isPlayerPaused() {
		return this.mediaPlayer.isPaused();
	}
	
	public boolean isPlayerStop() {
		return !this.mediaPlayer.isPlaying();
	}
	
	public boolean isPlayerPrepared() {
		return this.mediaPlayer.isPrepared();
	}
}
