package com.lanvezo.app.util;

/**
 * One answer on the way to a stream: the URL asked, its HTTP status and its body.
 */
public final class CdnInfo {
	public String url;
	public int code;
	public String body;
}
