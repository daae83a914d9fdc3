package com.lanvezo.h5.widget;

/**
 * What the player UI asks of its screen: leave full screen (portrait), enter it (landscape), close.
 */
public interface VideoShellCallbacks {

	public void onPortraitScreen();
	
	public void onLandscapeScreen();
	
	public void onBackClick();
	
}
