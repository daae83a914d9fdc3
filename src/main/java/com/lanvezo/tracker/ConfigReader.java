package com.lanvezo.tracker;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a config file of the tracking server; content is empty when it can't be read.
 */
final class ConfigReader {

	int status = -1;
	String content = "";

	static ConfigReader fetch(String url) {
		ConfigReader result = new ConfigReader();
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout((int) Config.timeoutMs);
			connection.setReadTimeout((int) Config.timeoutMs);
			result.status = connection.getResponseCode();
			if (result.status == 200) {
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				in.close();
				result.content = out.toString("UTF-8");
			}
		} catch (Exception e) {
			LogUtils.log(TrackerSdk.TAG, "config: " + e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}
}
