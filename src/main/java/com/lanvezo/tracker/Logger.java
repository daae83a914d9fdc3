package com.lanvezo.tracker;

/**
 * Receives the tracker's log lines when set as Config.logger.
 */
public interface Logger {
	void log(String tag, String message);
}
