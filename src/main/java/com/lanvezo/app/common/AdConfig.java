package com.lanvezo.app.common;

import java.util.Map;

/**
 * The ad ids of the player (pre-roll and pause), as the ad server's id list gave them.
 */
public final class AdConfig {
	public static Map adIds;
}
