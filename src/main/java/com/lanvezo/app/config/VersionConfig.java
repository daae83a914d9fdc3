package com.lanvezo.app.config;

/**
 * The build of the player SDK. This one plays through the XBFX engine, takes its prompts from
 * the config service (ConfigService) and needs no login to play.
 */
public final class VersionConfig {

	public static final int VERSION_LOCAL = 1;
	public static final int VERSION_SERVICE = 2;
	public static final int VERSION_APP_CONTEXT = 3;
	public static final int VERSION_PREVIDEO = 4;

	public static int versionType = VERSION_SERVICE;
}
