package com.lanvezo.tracker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The events waiting to be reported, kept until the tracking server has them.
 */
final class EventDatabase extends SQLiteOpenHelper {

	private static EventDatabase instance;

	static synchronized EventDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new EventDatabase(context.getApplicationContext());
			DatabaseHolder.setDbHelper(instance);
		}
		return instance;
	}

	private EventDatabase(Context context) {
		super(context, "hmt_events.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, content TEXT, tag TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	void insertEvent(String type, String content, String tag) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("content", content);
		values.put("tag", tag);
		DatabaseHolder.getDatabase().insert("events", null, values);
	}

	/** The oldest events first, at most limit of them. */
	List listEvents(int limit) {
		List entries = new ArrayList();
		Cursor cursor = DatabaseHolder.getDatabase().query("events", new String[] {"id", "type", "content"},
				null, null, null, null, "id", String.valueOf(limit));
		try {
			while (cursor.moveToNext()) {
				entries.add(new TrackEntry(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
			}
		} finally {
			cursor.close();
		}
		return entries;
	}

	void deleteEvents(List entries) {
		SQLiteDatabase db = DatabaseHolder.getDatabase();
		for (int i = 0; i < entries.size(); i++) {
			db.delete("events", "id = ?", new String[] {String.valueOf(((TrackEntry) entries.get(i)).id)});
		}
	}
}
