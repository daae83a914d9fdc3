/*
 * Hosts the H5 zone page in a full-window BestvZoneWebView loaded from the "h5_url" extra, and
 * reports itself to the BestvZoneLauncher singleton. On creation it registers with the launcher so
 * that a done listener the launcher is holding can be attached. On destruction it tears down the
 * web view, fires the done listener once, and clears the launcher's page callback and activity
 * reference. Back navigates the web history before closing, and web timers pause and resume with
 * the activity.
 */
package com.lanvezo.h5.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanvezo.h5.BestvZoneLauncher;
import com.lanvezo.h5.listener.DoneListener;
import com.lanvezo.h5.widget.BestvZoneWebView;

/**
 * 专区H5页面
 *
 */
public class BestvZoneWebActivity extends Activity {

	private final String tag = "H5PlayerActivity";
	private WebView webView;
	private DoneListener doneListener;

	/**
	 * 页面入口，需要传递一个url进来。
	 *
	 * @param context   上下文对象
	 * @param url       页面地址
	 */
	public static void launch(Context context,String url) {
		Intent intent = new Intent(context, BestvZoneWebActivity.class);
		intent.putExtra("h5_url", url);
		context.startActivity(intent);
	}

	/**
	 * Called by the launcher or its delayed opener; the listener fires once, in onDestroy.
	 */
	public final void setDoneListener(DoneListener doneListener) {
		this.doneListener = doneListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers before the view is built, so a done listener the launcher is already holding
		// is attached at once.
		BestvZoneLauncher.getInstance(this).setZoneActivity(this);
		super.onCreate(savedInstanceState);
		webView = new BestvZoneWebView(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(params);
		setContentView(webView);
		try {
			Intent intent = getIntent();
			final String url = intent.getStringExtra("h5_url");
			webView.loadUrl(url);
		} catch (Exception e) {
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (webView != null) {
				webView.stopLoading();
				WebSettings webSettings = webView.getSettings();
				webSettings.setJavaScriptEnabled(false);
				webView.clearHistory();
				webView.setWebViewClient(null);
				webView.clearCache(true);
				webView.loadUrl("about:blank");
				webView.removeAllViews();
				webView.pauseTimers();
				webView.removeAllViews();
				webView.destroy();
			}
			if (doneListener != null) {
				doneListener.onDone();
				doneListener = null;
			}
			// Clearing the launcher's page callback and activity reference stops later launcher
			// calls from reaching this destroyed instance.
			BestvZoneLauncher.getInstance(this).setPageCallback(null);
			BestvZoneLauncher.getInstance(getApplicationContext()).setZoneActivity(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the web history first and closes the activity only when no history is
		// left.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.pauseTimers();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.resumeTimers();
	}

}
