package com.lanvezo.tracker;

public final class EventCounters {
	public int retryCount;
	public int sentCount;
	public int batchSize;
	public int failedCount;
	public int maxSize;
}
