package com.lanvezo.app.config;

/**
 * The states the player SDK and its ad SDK run in. currentState is the ad state of this build
 * (pre-roll shown before the video, not the local build), loginState the login the SDK makes
 * (guest), keepSquare the close mode of the ad pages (neither direct close nor hidden close).
 */
public final class AdStateConstants {

	public static final int STATE_PRIMARY = 1;
	public static final int STATE_SECONDARY = 2;
	public static final int localState = 3;

	public static final int STATE_REQUIRED = 1;
	public static final int STATE_NOT_LOGGED = 2;
	public static final int STATE_GUEST = 3;

	public static final int directCloseMode = 1;
	public static final int closeHiddenState = 2;
	public static final int closeHiddenStateAlt = 3;

	public static int currentState = STATE_PRIMARY;
	public static int loginState = STATE_GUEST;
	public static int keepSquare = 0;
}
