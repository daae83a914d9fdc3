package com.lanvezo.app.tracker;

/**
 * The watch record of one session, as VideoTracker keeps it.
 */
final class TrackerRecord {
	String videoId;
	int duration;
	long watchedMs;
	long stallCount;
	long watchedUnits;
	String sessionId;
	long lastTickTime;
}
