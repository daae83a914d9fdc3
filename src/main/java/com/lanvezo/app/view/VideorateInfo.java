package com.lanvezo.app.view;

/**
 * One rate of the playing video: its index in the list, its bitrate and its name.
 */
public final class VideorateInfo {
	public int index;
	public int bitrate;
	public String name;
}
