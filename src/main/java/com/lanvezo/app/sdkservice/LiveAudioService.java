package com.lanvezo.app.sdkservice;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

/**
 * Plays a live audio stream for BestvLiveAudioPlayer (through AudioServiceHost) and reports its
 * start, its position every second, its end and its errors to the registered callback.
 */
public class LiveAudioService extends Service {

	private MediaPlayer player;
	ILiveAudioCallback callback;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable positionTick = new Runnable() {
		public void run() {
			if (player != null && callback != null) {
				callback.onPlayPosition(player.getCurrentPosition());
				handler.postDelayed(this, 1000);
			}
		}
	};

	private final ILiveAudioForServer.Stub binder = new ILiveAudioForServer.Stub() {
		public void registerCallBack(ILiveAudioCallback cb) {
			callback = cb;
		}

		public void startPlay(String url) {
			play(url);
		}

		public void pausePlay() {
			if (player != null && player.isPlaying()) {
				player.pause();
			}
		}

		public void resumePlay() {
			if (player != null && !player.isPlaying()) {
				player.start();
			}
		}

		public void stopPlay() {
			release();
			if (callback != null) {
				callback.onPlayStop();
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	void play(String url) {
		release();
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				if (callback != null) {
					callback.onPlayStart();
				}
				handler.postDelayed(positionTick, 1000);
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				release();
				if (callback != null) {
					callback.onPlayStop();
				}
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				release();
				if (callback != null) {
					callback.onPlayError(extra);
				}
				return true;
			}
		});
		try {
			player.setDataSource(url);
			player.prepareAsync();
		} catch (Exception e) {
			Log.e("LiveAudioService", "play " + url + ": " + e);
			release();
			if (callback != null) {
				callback.onPlayError(0);
			}
		}
	}

	private void release() {
		handler.removeCallbacks(positionTick);
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void onDestroy() {
		release();
		super.onDestroy();
	}
}
