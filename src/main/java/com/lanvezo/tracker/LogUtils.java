package com.lanvezo.tracker;

import android.util.Log;

final class LogUtils {

	static void log(String tag, String message) {
		if (Config.logger != null) {
			Config.logger.log(tag, message);
		} else if (Config.debugMode) {
			Log.d(tag, String.valueOf(message));
		}
	}
}
