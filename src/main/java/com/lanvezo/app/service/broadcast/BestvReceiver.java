package com.lanvezo.app.service.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.app.service.model.DownloadInfo;
import com.lanvezo.app.service.prompt.ApkInstaller;
import com.lanvezo.app.service.prompt.PromptManager;

/**
 * The tap on a prompt notification (action NotificationClickReceivers): opens its page or
 * installs its APK, as the prompt's visit type says.
 */
public class BestvReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!"NotificationClickReceivers".equals(intent.getAction())) {
			return;
		}
		String visitType = intent.getStringExtra("visitType");
		String visitUrl = intent.getStringExtra("visitUrl");
		if ("web".equals(visitType)) {
			PromptManager.openUrl(context, visitUrl);
		} else if ("apk".equals(visitType)) {
			DownloadInfo info = new DownloadInfo();
			info.videoUrl = visitUrl;
			info.md5 = intent.getStringExtra("md5");
			info.vodId = intent.getStringExtra("fileName");
			ApkInstaller.install(context, info);
		}
	}
}
