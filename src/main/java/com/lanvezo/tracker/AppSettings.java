package com.lanvezo.tracker;

import java.util.ArrayList;
import java.util.List;

/**
 * The app as the tracker reports it. useLocalConfig stays true until the channel config
 * (bsdk_conf_zqq.json) is applied by TrackerSdk.parseConfig.
 */
public final class AppSettings {
	public static boolean useLocalConfig = true;
	public static String appChannel = "";
	public static String appKey = "";
	public static String appName = "";
	public static String packageName = "";
	public static String appVersion = "";
	public static String appCode = "";
	public static List pages = new ArrayList();
	public static List pageFrequencies = new ArrayList();
}
