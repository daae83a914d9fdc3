package com.lanvezo.tracker;

/**
 * One stored event: its type (the event name) and its content (a JSON object).
 */
final class TrackEntry {
	final long id;
	private final String type;
	private final String content;

	TrackEntry(long id, String type, String content) {
		this.id = id;
		this.type = type;
		this.content = content;
	}

	String getType() {
		return type;
	}

	String getContent() {
		return content;
	}
}
