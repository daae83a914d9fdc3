package com.lanvezo.app.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls the tracking URLs of an ad (impressions of the pause ad) off the main thread.
 */
public final class TrackingReporter {

	public static void report(List urls) {
		final List copy = new ArrayList(urls);
		new Thread(new Runnable() {
			public void run() {
				for (int i = 0; i < copy.size(); i++) {
					HttpClient2.fetch(String.valueOf(copy.get(i)), null, null, false, null);
				}
			}
		}).start();
	}
}
