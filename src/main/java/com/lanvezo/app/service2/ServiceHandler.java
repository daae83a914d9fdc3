package com.lanvezo.app.service2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ServiceHandler extends Handler {
	final AudioServiceHost outer;
	
	ServiceHandler(AudioServiceHost outer, Looper l) {
		super(l);
		this.outer = outer;
	}
	
	/**
	 * Message codes: 1 is start, 2 is position in arg1, 3 is stop. Any other code is ignored.
	 */
	public final void handleMessage(Message m) {
		switch(m.what) {
		case 1:
			outer.playback.onPlayStart();
			break;
		case 2:
			int pos = m.arg1;
			outer.playback.onPlayPosition(pos);
			break;
		case 3:
			outer.playback.onPlayStop();
			break;
		}
	}

}
