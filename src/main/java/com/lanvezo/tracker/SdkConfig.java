package com.lanvezo.tracker;

/**
 * The tracker SDK's own id at the tracking server and the secret its report key is derived from
 * (DesCrypto). ConfigLoadTask starts reporting only for an SDK with an id.
 */
public final class SdkConfig {
	public static String vodId = "zqq";
	public static String secretKey = "bsdk_conf_zqq";
}
