/*
 * Forwards AudioServiceHost events to the player's listener, tagging errors with code 2002 and
 * reporting prepare and completion to VideoTracker.
 */
package com.lanvezo.app.media;

import com.lanvezo.app.service2.MediaPlayerListener;
import com.lanvezo.app.tracker.VideoTracker;

final class PlayerListenerAdapter implements MediaPlayerListener {

	final BestvLiveAudioPlayer player;

	PlayerListenerAdapter(BestvLiveAudioPlayer player) {
		this.player = player;
	}

	@Override
	public final void onPrepared() {
		player.listener.onPrepared();
		// 3*24*60*60*1000 gives 259,200,000 milliseconds (three days), which still fits in an int.
		VideoTracker.onPrepared(3 * 24 * 60 * 60 * 1000, 0);
	}

	@Override
	public final void onError(int extra) {
		player.listener.onError(2002, extra);
	}

	@Override
	public final void onCompletion() {
		player.listener.onCompletion();
		VideoTracker.endSession();
	}
}
