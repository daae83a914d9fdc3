package com.lanvezo.app.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Plain GET requests. fetch(url, headers) follows the redirects of a stream URL by hand and keeps
 * one CdnInfo per hop, so the caller sees every CDN it passed.
 */
public final class HttpClient2 {

	private static final int MAX_HOPS = 5;

	public static List fetch(String url, Map headers) {
		List hops = new ArrayList();
		String next = url;
		for (int i = 0; i < MAX_HOPS && next != null; i++) {
			CdnInfo info = get(next, headers);
			hops.add(info);
			next = info.code >= 300 && info.code < 400 ? info.body : null;
		}
		return hops;
	}

	/** One GET; a redirect's body is its Location, resolved against the URL asked. */
	public static CdnInfo fetch(String url, Map headers, String body, boolean post, String type) {
		return get(url, headers);
	}

	private static CdnInfo get(String url, Map headers) {
		CdnInfo info = new CdnInfo();
		info.url = url;
		info.body = "";
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setInstanceFollowRedirects(false);
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (headers != null) {
				for (Iterator it = headers.keySet().iterator(); it.hasNext();) {
					Object key = it.next();
					connection.setRequestProperty(String.valueOf(key), String.valueOf(headers.get(key)));
				}
			}
			info.code = connection.getResponseCode();
			if (info.code >= 300 && info.code < 400) {
				String location = connection.getHeaderField("Location");
				info.body = location == null ? null : new URL(new URL(url), location).toString();
				return info;
			}
			InputStream in = info.code < 400 ? connection.getInputStream() : connection.getErrorStream();
			if (in != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				in.close();
				info.body = out.toString("UTF-8");
			}
		} catch (Exception e) {
			info.code = -1;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return info;
	}
}
