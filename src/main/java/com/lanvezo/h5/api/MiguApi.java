/*
 * Sends form POST requests for the pay and return-query endpoints and returns the reply body as a
 * string. Both public methods fill a map and pass it to postForm. postForm joins the map into a
 * body, posts it, and returns the UTF-8 body on HTTP 200, or an empty string on any other status
 * or I/O error.
 */
package com.lanvezo.h5.api;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public final class MiguApi {

	/**
	 * 确认支付信息, 支付
	 *
	 * @param cellphone
     * @param token
     * @return
	 */
	public static String requestMiguPay(String cellphone, String token) {
		// Keys go into a HashMap, so the order of the pairs in the posted body is not fixed.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("payType", 6);
		map.put("productId", 22);
		map.put("cellphone", cellphone);
		map.put("token", token);
		map.put("genera", "MIGU_VIDEO");
		return postForm("https://api.video-portal.example/mobile/migu_pay", map);
	}

	/**
	 * 回跳查询
	 *
	 * @param token
     * @return
	 */
	public static String queryMiguReturn(String token) {
		// A null or empty token returns null and sends no request, unlike the empty string
		// postForm returns on failure.
		if (token == null || "".equals(token))
			return null;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", token);
		return postForm("https://api.video-portal.example/mobile/migu_return", map);
	}

	static String postForm(String api, Map map) {
		String params = "";
		StringBuilder sb = new StringBuilder("");
		Iterator<?> its = map.keySet().iterator();
		// The first key is taken before the loop so that & is written only between pairs; for
		// {token=abc} the body is token=abc, and an empty map leaves params empty.
		if (its != null && its.hasNext()) {
			Object key = its.next();
			while (true) {
				sb.append(key).append("=").append(map.get(key));
				if (its.hasNext()) {
					key = its.next();
					sb.append("&");
				} else
					break;
			}
			params = sb.toString();
		}
		Log.d("POST_URL", api);
		// An empty endpoint returns an empty string after logging, before any connection is
		// opened.
		if ("".equals(api))
			return "";
		BufferedInputStream bis = null;
		try {
			URL url = new URL(api);
			URLConnection uConn = url.openConnection();
			if (uConn != null) {
				HttpURLConnection connection = (HttpURLConnection) uConn;
				connection.setConnectTimeout(10 * 1000);
				connection.setReadTimeout(10 * 1000);
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setDoInput(true);
				// Every header must be set before connect(), because HttpURLConnection rejects
				// request properties once it is connected.
				connection.setRequestProperty("Connection", "Keep-Alive");
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				connection.setRequestProperty("Accept-Charset", "utf-8");
				connection.setRequestProperty("Accept-Encoding", "gzip");

				connection.setRequestProperty("version", "");
				connection.setRequestProperty("app", "android");
				connection.setRequestProperty("channel", "standard");
				connection.setRequestProperty("release", "1");

				connection.connect();
				PrintWriter pw = new PrintWriter(connection.getOutputStream());
				pw.write(params);
				pw.flush();
				pw.close();
				if (connection.getResponseCode() == 200) {
					// The stream is wrapped in GZIPInputStream only when the server reports gzip
					// encoding, which matches the Accept-Encoding header sent above.
					bis = new BufferedInputStream("gzip".equalsIgnoreCase(connection.getContentEncoding())
							? new GZIPInputStream(connection.getInputStream()) : connection.getInputStream());
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					int len = -1;
					while ((len = bis.read(buf)) != -1) {
						baos.write(buf, 0, len);
						baos.flush();
					}
					baos.close();
					return baos.toString("utf-8");
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
}
