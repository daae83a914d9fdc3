package com.lanvezo.app.view;

/**
 * An HLS playlist lists either the variants of a stream (master) or its segments (media).
 */
enum PlaylistType {
	MASTER, MEDIA
}
