package com.lanvezo.tracker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportPayload {

	private static final String LOG_TAG = "ah";
	private JSONObject json = null;
	private String key = "";

	public ReportPayload(List dataList, String key) {
		this.json = new JSONObject();
		this.key = key;
		for (int i = 0; i < dataList.size(); i++) {
			TrackEntry tmpTrackEntry = (TrackEntry) dataList.get(i);
			try {
				if (this.json.isNull(tmpTrackEntry.getType())) {
					this.json.put(tmpTrackEntry.getType(), new JSONArray());
				}
				this.json.getJSONArray(tmpTrackEntry.getType()).put(new JSONObject(tmpTrackEntry.getContent()));
			} catch (JSONException e) {
				LogUtils.log(LOG_TAG, e.getMessage());
			}
		}
	}

	public final boolean send() {
		return ReportSender.send(this.key, this.json.toString());
	}
}
