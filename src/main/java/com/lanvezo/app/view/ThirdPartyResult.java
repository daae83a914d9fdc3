package com.lanvezo.app.view;

/**
 * retCode 0 is success; otherwise the server's code and message.
 */
public final class ThirdPartyResult {
	public int retCode;
	public String retMsg;
}
