package com.lanvezo.app.view;

/**
 * Hears the result of VideoViewShell.ThirdPartyLogin and ThirdPartyLogout.
 */
public interface ThirdPartyCallBack {
	void Result(ThirdPartyResult result);
}
