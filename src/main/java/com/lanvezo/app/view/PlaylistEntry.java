package com.lanvezo.app.view;

/**
 * One entry of a playlist: a variant with its bandwidth, or a segment (bandwidth 0), by absolute URI.
 */
final class PlaylistEntry {
	int bandwidth;
	String uri;
}
