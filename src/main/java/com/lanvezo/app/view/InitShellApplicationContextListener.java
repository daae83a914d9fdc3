package com.lanvezo.app.view;

/**
 * Hears the end of VideoViewShell.InitShellApplicationContext.
 */
public interface InitShellApplicationContextListener {
	void onInitComplete();

	void onInitFailed();
}
