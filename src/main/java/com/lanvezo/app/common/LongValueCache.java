/*
 * Process-wide singleton map from string keys to long values; reads and writes lock the map
 * itself.
 */
package com.lanvezo.app.common;

import java.util.HashMap;

public final class LongValueCache {
	private LongValueCache () {
		if (this.values == null) {
			this.values = new HashMap();
		}
	}
	
	private HashMap values;
	
	public static LongValueCache getInstance()
	{
		if (LongValueCache.instance == null) {
			LongValueCache.instance = new LongValueCache();
		}
		return LongValueCache.instance;
	}
	
	/**
	 * Returns -1 for a missing key, so a stored -1 cannot be told apart from an absent one.
	 */
	public final long get(String key)
	{
		synchronized (this.values) {
			if ((this.values == null) || (!this.values.containsKey(key))) {
				return -1;
			}
			return ((Long)this.values.get(key)).longValue();
		}
	}
	
	public final void put(String key, long value)
	{
		synchronized (this.values) {
			this.values.put(key, value);
			return;
		}
	}
	
	private static LongValueCache instance = null;
}
