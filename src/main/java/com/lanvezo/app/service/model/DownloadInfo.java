package com.lanvezo.app.service.model;

/**
 * An APK to install: where to get it, its MD5 and the file name to keep it under.
 */
public final class DownloadInfo {
	public String videoUrl;
	public String md5;
	public String vodId;
}
