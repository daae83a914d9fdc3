package com.lanvezo.h5.widget;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvezo.h5.activity.BestvVideoPlayActivity;

import java.util.HashMap;
import java.util.Map;

final class ZoneWebViewClient extends WebViewClient {

	private String schemePrefix = "bestv://playersdk";
	private String tid;
	
	final BestvZoneWebView zoneView;
	
	ZoneWebViewClient(BestvZoneWebView activity) {
		super();
		zoneView = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		if (!TextUtils.isEmpty(url)) {
			if (url.startsWith(this.schemePrefix)) {
				// 不记录查询参数，其中可能包含token等敏感信息
				Log.e("BestvZoneWebView",
						url.contains("?") ? url.substring(0, url.indexOf("?")) : url);
				boolean handled = false;
				// 处理订阅和退订动作
				if (url.contains("action")) {
					String params = url.substring(url.indexOf("?") + 1);
					String[] attrs = null;
					if (params.contains("&")) {
						attrs = params.split("&");
					}
					Map<String, String> param = new HashMap<String, String>(3);
					if (attrs != null && attrs.length > 0) {
						for (int i = 0; i < attrs.length; i++) {
							String p = attrs[i];
							int eqPos = p.indexOf("=");
							if (eqPos > 0) {
								String key = p.substring(0, eqPos);
								String value = p.substring(eqPos + 1);
								param.put(key, value);
							}
						}
						String action = param.get("action");
						if (action != null) {
							if ("subscibe".equalsIgnoreCase(action)) {
								String cellphone = param.get("cellphone");
								String token = param.get("token");
								zoneView.requestPay(cellphone, token);
							} else if ("unsubscribe".equalsIgnoreCase(action)) {
								String token = param.get("token");
								zoneView.cancelVip(token);
							}
						}
					}
					// Any URL containing action is consumed here even if nothing was dispatched.
					// For example, a single pair with no '&' leaves attrs null.
					handled = true;
				}
				if (handled) {
					return true;
				}

				// With no '?' present, indexOf returns -1, so the whole URL becomes the query. The
				// bare scheme therefore has no tid and no '&' and falls through to the finish
				// check.
				StringBuilder params = new StringBuilder(url.substring(url.indexOf("?") + 1));
				if (url.contains("tid")) {
					// Splitting on '=' must give exactly two pieces, so only a single pair such as
					// tid=123 is accepted, giving tid 123.
					String[] paramStrings = params.toString().split("=");
					if (paramStrings.length == 2) {
						this.tid = paramStrings[1];
						Log.d("PARAMS", "tid:" + tid);
						if (zoneView.context != null) {
							Intent intent = new Intent(
									zoneView.context,
									BestvVideoPlayActivity.class);
							intent.putExtra("from", "web_js");
							intent.putExtra("full_screen", true);
							intent.putExtra("isLive", true);
							intent.putExtra("tid", tid);
							zoneView.context.startActivity(intent);
						}
					}
				} else if (params.indexOf("&") > 0) {
					String[] paramStrings = params.toString().split("&");
					if (paramStrings.length == 2) {
						// substring(4) drops the four-character key prefix of each pair, so
						// vid=abc&fdn=xyz stores abc and xyz. The vid pair must come first.
						zoneView.currentUrl = paramStrings[0].substring(4);
						zoneView.lastUrl = paramStrings[1].substring(4);
						Log.d("PARAMS",
								"vid:fdn " + zoneView.currentUrl + ":" + zoneView.lastUrl);
						if (TextUtils.isEmpty(zoneView.currentUrl)
								|| TextUtils.isEmpty(zoneView.lastUrl)) {
							return true;
						}
						if (zoneView.context != null) {
							Intent intent = new Intent(
									zoneView.context,
									BestvVideoPlayActivity.class);
							intent.putExtra("from", "web_js");
							intent.putExtra("full_screen", true);
							intent.putExtra("isLive", false);
							intent.putExtra("vid", zoneView.currentUrl);
							intent.putExtra("fdn", zoneView.lastUrl);
							zoneView.context.startActivity(intent);
						}
					}

				}
				// Only the exact scheme string with nothing after it closes the hosting Activity;
				// every other scheme URL is still consumed.
				if (schemePrefix.equals(url)) {
					if (zoneView.context instanceof Activity) {
						((Activity) zoneView.context).finish();
						return true;
					}
				}
				return true;
			}
		}
		// Non-scheme URLs are loaded into the same WebView and reported as handled, so the page
		// never leaves it for another app.
		view.loadUrl(url);
		return true;
	}
	
}
