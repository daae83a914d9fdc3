/*
 * A WebView preset for a portal page: it enables JavaScript and DOM storage, installs its own
 * client, and loads the zone index page with an optional m query parameter. The pay, return-query
 * and cancel actions each check the network first, then start an AsyncTask. The task handle is
 * kept so that detaching the view cancels it. The context field is shared by the toasts, the
 * loading dialog and launcher setup, and is cleared on detach.
 */
package com.lanvezo.h5.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lanvezo.h5.R;
import com.lanvezo.h5.BestvZoneLauncher;
import com.lanvezo.h5.util.NetworkUtils;

/**
 * 应用 WebView
 * 
 */
public class BestvZoneWebView extends WebView {

	private final String tag = "BestvZoneWebView";

	/**
	 * 上下文环境
	 */
	Context context;
	
	String lastUrl;
	String currentUrl;
	
	/**
	 * webviewclient
	 */
	private WebViewClient client = new ZoneWebViewClient(this);
	
	/**
	 * 回跳查询任务
	 */
	AsyncTask returnTask;
	
	/**
	 * 支付任务
	 */
	AsyncTask payTask;
	
	/**
	 * Constructor of BestvZoneWebView
	 * 
	 * @param context
	 */
	public BestvZoneWebView(final Context context) {
		super(context);
		this.initSettings(context);
	}

	/**
	 * Constructor of BestvZoneWebView
	 * 
	 * @param context
	 * @param attrs
	 */
	public BestvZoneWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initSettings(context);
	}

	/**
	 * Constructor of BestvZoneWebView
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public BestvZoneWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initSettings(context);
	}

	/**
	 * 初始化 WebView 参数
	 * 
	 * @param context
	 */
	private void initSettings(final Context context) {
		this.context = context;
		WebSettings webSettings = this.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBlockNetworkImage(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setSupportZoom(false);

		webSettings.setBuiltInZoomControls(false);

		webSettings.setLoadWithOverviewMode(true);
		// Together with overview mode, pages lay out at their viewport width and open zoomed out
		// to fit the view.
		webSettings.setUseWideViewPort(true);
		webSettings.setDomStorageEnabled(true);

		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		
		// setMixedContentMode and its constant exist only from API 21, hence the version guard.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		// The client field is initialised before any constructor body runs, so it is ready when
		// initSettings installs it.
		this.setWebViewClient(client);
		Log.e("BestvZone", "===========2");
	}

	/**
	 * 回跳查询（无网络时提示）
	 * 
	 * @param token
	 */
	void queryReturn(String token) {
		// When offline, a long toast is shown and no task starts.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "\u60a8\u8fd8\u6ca1\u6709\u8fde\u63a5\u7f51\u7edc!", Toast.LENGTH_LONG).show();
			return;
		}
		// The handle is kept so onDetachedFromWindow can cancel the query.
		returnTask = new MiguReturnTask(this, token).execute(new String[0]);
	}

	/**
	 * 发起支付（无网络时提示）
	 * 
	 * @param cellphone
	 * @param token
	 */
	void requestPay(String cellphone, String token) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "\u60a8\u8fd8\u6ca1\u6709\u8fde\u63a5\u7f51\u7edc!", Toast.LENGTH_LONG).show();
			return;
		}
		Log.d(tag, "cellPhone:" + cellphone);
		payTask = new BestvZoneBuyTask(this, cellphone, token).execute(new String[0]);
	}

	/**
	 * 取消包月（无网络时提示）
	 * 
	 * @param token
	 */
	void cancelVip(String token) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "\u60a8\u8fd8\u6ca1\u6709\u8fde\u63a5\u7f51\u7edc!", Toast.LENGTH_LONG).show();
			return;
		}
		// Stored in returnTask, so a detach cancels it the same way as a return query.
		returnTask = new CancelVipTask(this, token).execute();
	}

	/**
	 * 显示加载对话框
	 * 
	 * @return 已显示的对话框
	 */
	Dialog showLoadingDialog() {
		Dialog dialog = new Dialog(context, R.style.AlertDialog);
		dialog.setContentView(R.layout.loading_layout);
		// Back dismisses the dialog but touches outside it do not. The caller gets the dialog
		// already shown and must dismiss it.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}
	
	/**
	 * 加载默认首页
	 */
	public void loadDefault() {
		// An empty url adds no m parameter, so the bare index page loads.
		loadPage("");
	}
	
	/**
	 * 加载第三方页面(默认首页)
	 * 
	 * @param url
	 */
	public void loadPage(String url) {
		loadPageWithToken("https://app.video-portal.example/B2B/zone/index.html", url);
	}
	
	/**
	 * 加载第三方页面，同时自动补上m参数
	 * 
	 * @param tempUrl
	 * @param url
	 */
	public void loadPageWithToken(String tempUrl, String url) {
		if (context != null) {//初始化
            BestvZoneLauncher.getInstance();
            BestvZoneLauncher.init(context.getApplicationContext());
		}

		// Any base not starting with http throws a NullPointerException before anything loads.
		if (TextUtils.isEmpty(tempUrl) || !tempUrl.startsWith("http")) {
            throw new NullPointerException("url param is null");
		}
		if(!TextUtils.isEmpty(url)) {
			// Example: base index.html with url abc gives index.html?m=abc, and base a?x=1 gives
			// a?x=1&m=abc. A base already ending in ? gets m=abc appended directly, and the value
			// is added as given.
			if(!tempUrl.endsWith("?")) {//补上 ？ 或 &
				if(!tempUrl.contains("?")) {
					tempUrl += "?";
				} else {
					tempUrl += "&";
				}
			}
			tempUrl += "m=" + url;
		}
		loadUrl(tempUrl);
	}
	
	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// cancel(true) allows a running task's worker thread to be interrupted.
		if(returnTask != null && !returnTask.isCancelled()) {
			returnTask.cancel(true);
			returnTask = null;
		}
		if(payTask != null && !payTask.isCancelled()) {
			payTask.cancel(true);
			payTask = null;
		}
		// With context cleared, later loadPageWithToken calls skip the launcher init.
		context = null;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
