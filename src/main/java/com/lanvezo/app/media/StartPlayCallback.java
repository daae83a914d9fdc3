/*
 * Receives the result of the URL request made in StartPlay. A returned URL is stored on the player
 * and played at once, and an empty result is reported as error 2001 with extra 0.
 */
package com.lanvezo.app.media;

import com.lanvezo.app.login.callback.TextCallback;

final class StartPlayCallback implements TextCallback {

	final BestvLiveAudioPlayer player;

	StartPlayCallback(BestvLiveAudioPlayer player) {
		this.player = player;
	}

	@Override
	public final void onText(String url) {
		player.url = url;
		player.mediaPlayer.play(player.url);
	}

	@Override
	public final void onEmpty() {
		player.listener.onError(2001, 0);
	}
}
