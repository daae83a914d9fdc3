package com.lanvezo.app.view;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Reads an HLS playlist (m3u8). Relative URIs are resolved against the playlist's own URL.
 */
final class PlaylistParser {

	static PlaylistResult parse(InputStream in, String baseUrl) {
		PlaylistResult result = new PlaylistResult();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			int pendingBandwidth = -1;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0) {
					continue;
				}
				if (line.startsWith("#EXT-X-STREAM-INF")) {
					result.type = PlaylistType.MASTER;
					pendingBandwidth = attribute(line, "BANDWIDTH");
				} else if (!line.startsWith("#")) {
					PlaylistEntry entry = new PlaylistEntry();
					entry.uri = new URL(new URL(baseUrl), line).toString();
					entry.bandwidth = pendingBandwidth < 0 ? 0 : pendingBandwidth;
					result.entries.add(entry);
					pendingBandwidth = -1;
				}
			}
		} catch (Exception e) {
			result.entries.clear();
		}
		return result;
	}

	private static int attribute(String line, String name) {
		int at = line.indexOf(name + "=");
		if (at < 0) {
			return 0;
		}
		int start = at + name.length() + 1;
		int end = start;
		while (end < line.length() && Character.isDigit(line.charAt(end))) {
			end++;
		}
		try {
			return Integer.parseInt(line.substring(start, end));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
