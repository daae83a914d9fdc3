package com.lanvezo.app.util;

/**
 * Switches of the player SDK. useProxy comes from the control config (media_settings.use_proxy)
 * after authentication.
 */
public final class ConfigFlags {

	/** The key the SDK authenticates with. */
	public static String accessKey = "player_sdk_access_key";

	/** Plays through the local cache proxy (CacheProxy). */
	public static boolean useProxy = false;

	/** Logs play paths. */
	public static boolean debug = false;
}
