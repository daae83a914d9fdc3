package com.lanvezo.app.cache;

/**
 * The error codes of the native cache proxy; values() lists them by code.
 */
public final class PlayerState {
	public static final int OK = 0;
	public static final int CANT_CONNECT = 1;
	public static final int CANT_DOWNLOAD = 2;
	public static final int CANT_PROXY = 3;
	public static final int FILE_ERROR = 4;
	public static final int ILLEGAL_ARGUMENT = 5;
	public static final int TIME_OUT = 6;
	public static final int UNKNOWN_ERROR = 7;

	private static final int[] VALUES = {OK, CANT_CONNECT, CANT_DOWNLOAD, CANT_PROXY, FILE_ERROR, ILLEGAL_ARGUMENT,
			TIME_OUT, UNKNOWN_ERROR};

	public static int[] values() {
		return VALUES.clone();
	}
}
