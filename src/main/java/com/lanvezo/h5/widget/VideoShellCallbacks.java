package com.lanvezo.h5.widget;

/**
 * Notifications for play, pause and stop.
 */
public interface VideoShellCallbacks {

	public void onPlay();
	
	public void onPause2();
	
	public void onStop();
	
}
