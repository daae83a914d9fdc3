package com.lanvezo.tracker;

import java.util.Map;

public final class RequestData {

	public String name;
	public String value;
	public Map extras;
	public int count;
	public String source;
	public String tag;
}
