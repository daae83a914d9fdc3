package com.lanvezo.tracker;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts a report to the tracking server: the JSON gzipped and DES-encrypted with the app's
 * device info key (GzipUtil, DesCrypto), under the app key.
 */
final class ReportSender {

	static boolean send(String key, String json) {
		HttpURLConnection connection = null;
		try {
			String payload = DesCrypto.encrypt(Config.deviceInfo, GzipUtil.compress(json));
			String body = "key=" + URLEncoder.encode(key, "UTF-8") + "&vid=" + URLEncoder.encode(SdkConfig.vodId, "UTF-8")
					+ "&data=" + URLEncoder.encode(payload, "UTF-8");
			connection = (HttpURLConnection) new URL(Config.hmtUrl).openConnection();
			connection.setConnectTimeout((int) Config.timeoutMs);
			connection.setReadTimeout((int) Config.timeoutMs);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			return connection.getResponseCode() == 200;
		} catch (Exception e) {
			LogUtils.log(TrackerSdk.TAG, "send: " + e);
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
