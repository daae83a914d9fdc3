package com.lanvezo.app.service2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.lanvezo.app.sdkservice.ILiveAudioCallback;
import com.lanvezo.app.sdkservice.ILiveAudioForServer;
import com.lanvezo.app.sdkservice.LiveAudioService;

/**
 * The client side of the live audio service: binds it, plays through it and keeps its state. A
 * stream asked for before the service is bound waits in pendingUrl. The service's reports arrive
 * on a binder thread and are handed to the main looper (ServiceHandler).
 */
public final class AudioServiceHost implements ILiveAudioCallback {

	ILiveAudioForServer service;
	String pendingUrl = "";
	boolean bound = false;
	final Playback playback;
	private final Handler handler;

	public AudioServiceHost(Context context, MediaPlayerListener listener) {
		playback = new Playback(listener);
		handler = new ServiceHandler(this, Looper.getMainLooper());
		Context app = context.getApplicationContext();
		app.bindService(new Intent(app, LiveAudioService.class), new PlayerServiceConnection(this), Context.BIND_AUTO_CREATE);
	}

	public void play(String url) {
		playback.prepared = false;
		playback.playing = true;
		playback.paused = false;
		if (bound && service != null) {
			try {
				service.startPlay(url);
				return;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		pendingUrl = url;
	}

	public void pause() {
		if (service != null) {
			try {
				service.pausePlay();
				playback.paused = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void resume() {
		if (service != null) {
			try {
				service.resumePlay();
				playback.paused = false;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void stop() {
		pendingUrl = "";
		playback.playing = false;
		playback.paused = false;
		playback.prepared = false;
		if (service != null) {
			try {
				service.stopPlay();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isPlaying() {
		return playback.playing;
	}

	public boolean isPaused() {
		return playback.paused;
	}

	public boolean isPrepared() {
		return playback.prepared;
	}

	public long getPosition() {
		return playback.position;
	}

	public void onPlayStart() {
		handler.sendEmptyMessage(1);
	}

	public void onPlayPosition(int position) {
		handler.sendMessage(handler.obtainMessage(2, position, 0));
	}

	public void onPlayStop() {
		handler.sendEmptyMessage(3);
	}

	public void onPlayError(final int extra) {
		handler.post(new Runnable() {
			public void run() {
				playback.playing = false;
				playback.listener.onError(extra);
			}
		});
	}

	/** The state of the stream as the service reported it. */
	static final class Playback {
		final MediaPlayerListener listener;
		boolean playing;
		boolean paused;
		boolean prepared;
		long position;

		Playback(MediaPlayerListener listener) {
			this.listener = listener;
		}

		void onPlayStart() {
			prepared = true;
			listener.onPrepared();
		}

		void onPlayPosition(int pos) {
			position = pos;
		}

		void onPlayStop() {
			boolean wasPlaying = playing;
			playing = false;
			paused = false;
			if (wasPlaying) {
				listener.onCompletion();
			}
		}
	}
}
