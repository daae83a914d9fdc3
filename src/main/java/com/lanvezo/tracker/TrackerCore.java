package com.lanvezo.tracker;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The reporting of the tracker: start stores the app's start-up event and sends the stored
 * events to the tracking server on the tracker's own thread; events that don't get there stay
 * stored for the next send.
 */
public final class TrackerCore {

	private static final String LOG_TAG = "TrackerCore";
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static void start(Context context) {
		Context app = context.getApplicationContext();
		try {
			JSONObject event = new JSONObject();
			event.put("app_key", AppSettings.appKey);
			event.put("app_channel", AppSettings.appChannel);
			event.put("app_name", AppSettings.appName);
			event.put("package_name", AppSettings.packageName);
			event.put("app_version", AppSettings.appVersion);
			event.put("app_code", AppSettings.appCode);
			event.put("device_id", deviceId(app));
			event.put("sdk_version", Config.sdkVersion);
			event.put("time", System.currentTimeMillis());
			JSONObject events = new JSONObject();
			events.put("startup", new JSONArray().put(event));
			EventSaver.saveEvents(app, events, "startup");
		} catch (Exception e) {
			LogUtils.log(LOG_TAG, "start: " + e);
		}
		executor.execute(new SendTask(app));
	}

	static void send(Context context, SendInfo sendInfo, int sendType) {
		synchronized (Config.dataLock) {
			EventDatabase db = EventDatabase.getInstance(context);
			List entries = db.listEvents(Config.batchSize);
			if (entries.isEmpty()) {
				return;
			}
			if (new ReportPayload(entries, AppSettings.appKey).send()) {
				db.deleteEvents(entries);
			}
		}
	}

	static void sendBatch(Context context, int timeout, String[] urls) {
		send(context, null, 1);
	}

	static void runDelayed(Context context, int delay) {
		if (delay > 0) {
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				return;
			}
		}
		send(context, null, 0);
	}

	/** The device id of the tracker, made once and kept; OpenUDID_service_hmt hands it out. */
	static String deviceId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(Config.infoPrefsName, Context.MODE_PRIVATE);
		String id = prefs.getString(Config.deviceIdKey, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(Config.deviceIdKey, id).commit();
		}
		return id;
	}
}
