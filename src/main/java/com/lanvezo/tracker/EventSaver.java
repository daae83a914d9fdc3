package com.lanvezo.tracker;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventSaver {

	private static final String LOG_TAG = "ae";

	public static void saveEvents(Context context, JSONObject eventsJson, String lastEventTag) {
		LogUtils.log(LOG_TAG, "saveExec 3");
		Iterator it = eventsJson.keys();
		while (it.hasNext()) {
			String event = (String) it.next();
			try {
				EventDatabase eventsDb = EventDatabase.getInstance(context);
				JSONArray eventsList = eventsJson.getJSONArray(event);
				int limit = eventsList.length();
				for (int i = 0; i < limit; i++) {
					eventsDb.insertEvent(event, eventsList.get(i).toString(), lastEventTag);
				}
			} catch (JSONException e) {
				LogUtils.log(LOG_TAG, e.getMessage());
			} catch (SQLiteException e2) {
				LogUtils.log(LOG_TAG, e2.getMessage());
			}
		}
	}
}
