package com.lanvezo.app.service.prompt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.net.URLEncoder;

import org.json.JSONObject;

import com.lanvezo.app.net.ApiClient;
import com.lanvezo.app.net.ApiResponse;

/**
 * Asks the SDK server whether this app has a prompt to show, and shows it: a dialog, a
 * notification or the floating icon (PromptManager).
 */
public final class ConfigService {

	private static final String CONFIG_URL = "https://playersdk.example/api/prompt_config?package=";

	private final Context context;

	public ConfigService(Context context) {
		this.context = context.getApplicationContext();
	}

	public void requestConfig() {
		new Thread(new Runnable() {
			public void run() {
				final JSONObject prompt = fetch();
				if (prompt != null) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							show(prompt);
						}
					});
				}
			}
		}).start();
	}

	private JSONObject fetch() {
		try {
			ApiResponse response = ApiClient.send(CONFIG_URL + URLEncoder.encode(context.getPackageName(), "UTF-8"), null);
			if (response.status != 200) {
				return null;
			}
			JSONObject json = new JSONObject(response.content);
			return json.optInt("code", -1) == 0 ? json.optJSONObject("data") : null;
		} catch (Exception e) {
			Log.e("ConfigService", "prompt config: " + e);
			return null;
		}
	}

	void show(JSONObject prompt) {
		String type = prompt.optString("type");
		String icon = prompt.optString("icon");
		String title = prompt.optString("title");
		String message = prompt.optString("message");
		String visitType = prompt.optString("visit_type");
		String visitUrl = prompt.optString("visit_url");
		String md5 = prompt.optString("md5");
		String fileName = prompt.optString("file_name");
		if ("dialog".equals(type)) {
			new PromptManager().showPrompt(context, icon, title, message, visitType, visitUrl, md5, fileName);
		} else if ("notification".equals(type)) {
			new PromptManager().showPromptForReceiver(context, icon, title, message, visitType, visitUrl, md5, fileName);
		} else if ("floating".equals(type)) {
			PromptManager.showFloatingWindow(context, icon, visitType, visitUrl, md5, fileName);
		}
	}
}
