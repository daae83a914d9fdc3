/*
 * Shows an ad landing page in a full-screen Activity built from an AdPanel web view, a loading GIF
 * and a bottom button bar. onCreate reads the intent extras, sends a LandingPageParse event,
 * starts a ResourceLoadThread, builds the view tree in initWebView and loads the URL.
 * onConfigurationChanged rebuilds the loading view and the bar. adInfo and eventTracker are static
 * and must be set through the setters before launch: closeBrowser clears adInfo and onDestroy
 * clears eventTracker. Downloads are either handed to another app or queued with DownloadManager,
 * in which case an encrypted marker file is also written.
 */
package cn.com.qualezo.sdk.show.views;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.qualezo.sdk.util.CipherHelper;
import cn.com.qualezo.sdk.core.constant.EventType;
import cn.com.qualezo.sdk.model.AdInfo;
import cn.com.qualezo.sdk.show.bridge.JsBridge;
import cn.com.qualezo.sdk.show.controller.AdController;
import cn.com.qualezo.sdk.show.support.AssetLoader;
import cn.com.qualezo.sdk.show.device.DisplayHelper;
import cn.com.qualezo.sdk.show.tracking.EventSender;
import cn.com.qualezo.sdk.common.DeviceUtil;
import cn.com.qualezo.sdk.common.Logger;
import cn.com.qualezo.sdk.util.SdkConfig;

import com.lanvezo.app.config.AdStateConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MplusBrowserView extends Activity implements DownloadListener {
	// callback for video
	View customView;
	/**
	 * closeBrowser calls onCustomViewHidden whenever customView is set, so this callback must be
	 * set together with customView.
	 */
	WebChromeClient.CustomViewCallback customViewCallback;
	/**
	 * Static, so one tracker is shared by all instances; onDestroy nulls it, and the next instance
	 * needs setEventTracker again.
	 */
	private static EventSender eventTracker;
	private static AdInfo adInfo;
	/**
	 * When extras are present, onCreate overwrites this with the istransparent value, and
	 * Bundle.getBoolean returns false if that key is absent.
	 */
	private boolean transparentBackground = true;
	String initialUrl;
	String currentUrl;
	private JsBridge jsBridge;
	protected RelativeLayout rootLayout;
	/**
	 * Given in dp and multiplied by display density once in onCreate; for example, 48 at density
	 * 2.0 becomes 96 px.
	 */
	int buttonHeight = 48, buttonWidth = 48;
	int barColor = Color.DKGRAY;
	/**
	 * Static and public: when true, AdController.browserView refers to this activity until
	 * closeBrowser clears it.
	 */
	public static boolean openInWeb = false;
	boolean webViewReady = false;
	boolean pageLoaded = false;
	int loadStatus = 1;
	FrameLayout contentFrame;
	/**
	 * 广告视图
	 */
	public AdPanel webView;
	/**
	 * 底部按钮
	 */
	LinearLayout buttonBar;
	LinearLayout backButtonContainer;
	/**
	 * 底部层
	 */
	RelativeLayout bottomBarLayout;
	ImageButton backButton, forwardButton, refreshButton, closeButton;
	Drawable buttonBackground;
	Bitmap backIcon, closeIcon, forwardIcon, refreshIcon, loadingIcon;
	Handler handler;
	MplusGifImageView loadingView;
	private FrameLayout webContainer;
	private ValueCallback<Uri> fileUploadCallback;
	private String cameraFilePath;
	FrameLayout customViewContainer;
	/**
	 * container of the web view
	 */
	private FrameLayout videoContainer;

	/**
	 * Called from onCreate and onConfigurationChanged. rootLayout and webView are created only on
	 * the first call, so a configuration change keeps the loaded page. contentFrame must already
	 * exist, because rootLayout is added to it and it becomes the content view.
	 */
	private void initWebView() {
		Display display = getWindowManager().getDefaultDisplay();
		display.getWidth();
		display.getHeight();
		webViewReady = false;
		pageLoaded = false;
		loadStatus = 1;
		if (rootLayout == null) {
			rootLayout = new RelativeLayout(getApplicationContext());
			rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			contentFrame.addView(rootLayout);
			setContentView(contentFrame);
		}
		if (webView == null) {
			webView = new AdPanel(this, eventTracker);
			try {
				if (transparentBackground) {
					// Build.VERSION.SDK is a string, hence the parse. If the method lookup fails,
					// the exception is swallowed and the view keeps its default layer type.
					if (Integer.valueOf(Build.VERSION.SDK) >= 11) {
						// software layer, looked up by reflection
						try {
							webView.getClass().getMethod("setLayerType", int.class, Paint.class)
									.invoke(webView, View.class.getField("LAYER_TYPE_SOFTWARE").getInt(View.class), null);
						} catch (Exception ignored) {
						}
					}
					webView.setBackgroundColor(Color.TRANSPARENT);
				}
				WebSettings settings = webView.getSettings();
				settings.setJavaScriptEnabled(true);
				settings.setUseWideViewPort(true);
				settings.setLoadWithOverviewMode(true);
				settings.setCacheMode(WebSettings.LOAD_DEFAULT);
				webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				// Builds rootLayout > webContainer > [customViewContainer (hidden), webLayout >
				// videoContainer > webView]. customViewContainer is added first, so webLayout is
				// drawn above it.
				webContainer = new FrameLayout(this);
				webContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				customViewContainer = new FrameLayout(this);
				customViewContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				customViewContainer.setVisibility(View.GONE);
				webContainer.addView(customViewContainer);
				LinearLayout webLayout = new LinearLayout(this);
				webLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				videoContainer = new FrameLayout(this);
				videoContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				webLayout.addView(videoContainer);
				videoContainer.addView(webView);
				webContainer.addView(webLayout);
				rootLayout.addView(webContainer);
				// Every listener and client is given this activity so it can call back into it.
				webView.setPanelListener(new BrowserPanelListener(this));
				webView.setWebViewClient(new BrowserWebViewClient(this));
				webView.setWebChromeClient(new BrowserChromeClient(this));
				webView.setDownloadListener(this);
				webView.setOnTouchListener(new BrowserTouchListener(this));
			} catch (Exception ignored) {
			}
		}
		// Width and height both come from getLoadingSize, so the loading view is square.
		int loadingWidth = DisplayHelper.getLoadingSize(this);
		int loadingHeight = DisplayHelper.getLoadingSize(this);
		if (loadingView == null) {
			loadingView = new MplusGifImageView(getApplicationContext());
			rootLayout.addView(loadingView);
			loadingView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Raised above webContainer so the GIF shows over the page while it loads.
			loadingView.bringToFront();
		}
		RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(loadingWidth, loadingHeight);
		loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		loadingView.setLayoutParams(loadingParams);
		// The GIF is reloaded on every call, including after a configuration change.
		loadingView.loadGif(AssetLoader.loadAsset(getApplicationContext(), "mplus_loading.gif"));
	}

	/**
	 * A null argument is ignored, so this setter cannot clear adInfo; closeBrowser clears it
	 * directly.
	 */
	public static void setAdInfo(AdInfo adInfo) {
		if (adInfo != null) {
			MplusBrowserView.adInfo = adInfo;
		}
	}

	public static void setEventTracker(EventSender eventTracker) {
		MplusBrowserView.eventTracker = eventTracker;
	}

	/**
	 * Builds the bottom bar. buttonBar spans the window width minus one button, leaving room for
	 * backButtonContainer at the right edge; for example, a 1080 px window with 96 px buttons
	 * gives 984. The bar is attached to contentFrame, so onConfigurationChanged removes the old
	 * bottomBarLayout before calling this.
	 */
	final void initButtonBar() {
		buttonBar = new LinearLayout(this);
		int winWidth = getWindowManager().getDefaultDisplay().getWidth();
		RelativeLayout.LayoutParams barLayoutParams = new RelativeLayout.LayoutParams(winWidth - buttonWidth, buttonHeight);
		barLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		buttonBar.setLayoutParams(barLayoutParams);
		buttonBar.setGravity(Gravity.CENTER);
		buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		buttonBar.setBackgroundColor(Color.TRANSPARENT);
		//now create the buttons
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, buttonHeight, 1.0f);
		LinearLayout buttonContainer1 = new LinearLayout(this);
		LinearLayout buttonContainer2 = new LinearLayout(this);
		LinearLayout buttonContainer3 = new LinearLayout(this);
		LinearLayout buttonContainer4 = new LinearLayout(this);
		buttonContainer1.setLayoutParams(buttonLayoutParams);
		buttonContainer2.setLayoutParams(buttonLayoutParams);
		buttonContainer3.setLayoutParams(buttonLayoutParams);
		buttonContainer4.setLayoutParams(buttonLayoutParams);
		buttonContainer1.setGravity(Gravity.CENTER);
		buttonContainer2.setGravity(Gravity.CENTER);
		buttonContainer3.setGravity(Gravity.CENTER);
		buttonContainer4.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		forwardButton = new ImageButton(this);
		refreshButton = new ImageButton(this);
		closeButton = new ImageButton(this);
		forwardButton.setLayoutParams(buttonParams);
		refreshButton.setLayoutParams(buttonParams);
		closeButton.setLayoutParams(buttonParams);
		// The icons and listeners do not match the field names: forwardButton shows backIcon with
		// BackTouchListener, refreshButton shows forwardIcon with ForwardTouchListener, and
		// closeButton shows closeIcon.
		forwardButton.setImageBitmap(backIcon);
		refreshButton.setImageBitmap(forwardIcon);
		closeButton.setImageBitmap(closeIcon);
		forwardButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		refreshButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		closeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		forwardButton.setBackgroundColor(Color.TRANSPARENT);
		refreshButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setBackgroundColor(Color.TRANSPARENT);

		buttonContainer1.addView(closeButton);
		buttonContainer2.addView(forwardButton);
		buttonContainer3.addView(refreshButton);

		buttonBar.addView(buttonContainer1);
		buttonBar.addView(buttonContainer2);
		buttonBar.addView(buttonContainer3);
		buttonBar.addView(buttonContainer4);

		forwardButton.setOnTouchListener(new BackTouchListener(this));

		refreshButton.setOnTouchListener(new ForwardTouchListener(this));

		closeButton.setOnTouchListener(new CloseButtonListener(this));

		//backButton
		backButtonContainer = new LinearLayout(this);
		RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		backButtonContainer.setLayoutParams(closeLayoutParams);
		backButtonContainer.setGravity(Gravity.CENTER);
		backButtonContainer.setBackgroundDrawable(buttonBackground);


		backButton = new ImageButton(this);
		backButton.setLayoutParams(buttonParams);
		// This button shows closeIcon; its touches are handled by BackButtonListener.
		backButton.setImageBitmap(closeIcon);
		backButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		backButton.setBackgroundColor(Color.TRANSPARENT);
		backButtonContainer.addView(backButton);


		bottomBarLayout = new RelativeLayout(this);
		FrameLayout.LayoutParams bottomBarLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, buttonHeight);
		bottomBarLayoutParams.gravity = Gravity.BOTTOM;
		bottomBarLayout.setLayoutParams(bottomBarLayoutParams);


		// With the toolbar enabled, the shared background moves from the single right-hand button
		// to the whole bottom layout. Otherwise only backButtonContainer is shown.
		if (SdkConfig.isToolbarEnabled()) {
			bottomBarLayout.addView(buttonBar);
			backButtonContainer.setBackgroundColor(Color.TRANSPARENT);
			if (buttonBackground != null) {
				bottomBarLayout.setBackgroundDrawable(buttonBackground);
			}
		}

		backButton.setOnTouchListener(new BackButtonListener(this));

		bottomBarLayout.addView(backButtonContainer);
		// Added to contentFrame rather than rootLayout, so the bar overlays the page along the
		// bottom edge.
		contentFrame.addView(bottomBarLayout);
	}

	/**
	 * close browser
	 */
	final void closeBrowser() {
		Logger.debug("closeAdBrowserView");
		if (webView != null) {
			// Loading is stopped before the cache and history are cleared, so a page still
			// arriving does not add entries afterwards.
			webView.stopLoading();
			webView.clearCache(false);
			rootLayout.removeView(webView);
			webView.clearHistory();
			webView.freeMemory();
			webView = null;
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
			loadingView.reset();
			loadingView = null;
		}
		if (customView != null) {
			customView.setVisibility(View.GONE);
			customViewContainer.removeView(customView);
			customView = null;
			customViewContainer.setVisibility(View.GONE);
			// Tells the chrome client that the full-screen custom view has been dismissed.
			customViewCallback.onCustomViewHidden();
		}
		try {
			// Sent with false, where onCreate sends LandingPageParse with true.
			EventSender.sendParseEvent(eventTracker, false, "LandingPageResume");

			if (openInWeb) {//if browserview is openInWeb , after BrowserView closed ,then set browserView null.
				AdController.browserView = null;
			}
			// Clears the static ad, so the next landing page needs a new setAdInfo before a
			// download can write its marker file.
			adInfo = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	private static final int REQ_CODE_CAMERA = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The camera file-chooser result is delivered once: either an Uri or null, and passing
		// null signals cancellation. The callback is then cleared.
		if (requestCode == REQ_CODE_CAMERA) {
			if (fileUploadCallback == null) {
				return;
			}
			Uri result = null;
			if (intent != null && resultCode == RESULT_OK) {
				result = intent.getData();
			}
			// A successful result with no intent means the photo was written to cameraFilePath.
			// The media-scanner broadcast makes that file visible to other apps.
			if (result == null && intent == null && resultCode == RESULT_OK) {
				File cameraFile = new File(cameraFilePath);
				if (cameraFile.exists()) {
					result = Uri.fromFile(cameraFile);
					// Scan file
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
				}
			}
			fileUploadCallback.onReceiveValue(result);
			fileUploadCallback = null;
		}
	}


	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// Runs initWebView first; the web view already exists, so only the loading view is re-laid
		// out and then hidden and dropped. The bar is removed and rebuilt for the new window
		// width.
		initWebView();
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
			loadingView.reset();
			loadingView = null;
		}
		contentFrame.removeView(bottomBarLayout);
		initButtonBar();
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// hardware acceleration on API 11+
		if (Integer.valueOf(Build.VERSION.SDK) >= 11) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}

		// Must come before any content view is set; setContentView runs later, inside initWebView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metric = new DisplayMetrics();
		display.getMetrics(metric);
		float density = metric.density;
		// int *= float truncates: 48 at density 1.5 gives 72, and at 1.33 gives 63.
		buttonHeight *= density;
		buttonWidth *= density;
		Logger.debug("AdBrowserView onCreate");

		String browserUrl = "";
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// Without extras these keep their defaults and browserUrl stays empty.
			openInWeb = bundle.getBoolean("isopenweb");
			transparentBackground = bundle.getBoolean("istransparent");
			browserUrl = bundle.getString("browserurl");
			if (openInWeb) {
				AdController.browserView = this;
			}
		}

		EventSender.sendParseEvent(eventTracker, true, "LandingPageParse");

		// Created before initWebView, which adds rootLayout to it.
		if (contentFrame == null) {
			contentFrame = new FrameLayout(this);
			contentFrame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}

		handler = new BrowserViewHandler(this);

		Thread thread = new ResourceLoadThread(this);
		thread.start();

		//this method also called in ::onConfigurationChanged(Configuration config)
		initWebView();

		// webView is non-null here because it is constructed in initWebView outside the try block.
		webView.loadUrl(browserUrl);
		Logger.debug(browserUrl);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.debug("adBrowseview onDestroy");
		// Bitmaps are recycled only if they are non-null and not already recycled, and each field
		// is nulled so it is not recycled twice.
		if (jsBridge != null) {
			jsBridge.destroy();
			jsBridge = null;
		}
		if (backIcon != null && !backIcon.isRecycled())
		{
			backIcon.recycle();
			backIcon = null;
		}
		if (closeIcon != null && !closeIcon.isRecycled())
		{
			closeIcon.recycle();
			closeIcon = null;
		}
		if (forwardIcon != null && !forwardIcon.isRecycled())
		{
			forwardIcon.recycle();
			forwardIcon = null;
		}
		if (refreshIcon != null && !refreshIcon.isRecycled())
		{
			refreshIcon.recycle();
			refreshIcon = null;
		}
		if (loadingIcon != null && !loadingIcon.isRecycled()) {
			loadingIcon.recycle();
			loadingIcon = null;
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
			loadingView.reset();
			loadingView = null;
		}
		// Clears the shared static tracker for all instances.
		eventTracker = null;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
	                            String contentDisposition, String mimetype, long contentLength) {
		try {
			Logger.debug("onDownloadStart");
			//开启应用市场下载，创建下载管理器
			int SDK_INT = Integer.valueOf(Build.VERSION.SDK_INT);
			// Chooses ACTION_VIEW when any of these holds: the page URL is non-null and neither
			// the page URL nor the download URL ends in "apk"; the API level is below 9, where
			// DownloadManager is absent; the MIME type is not the APK type; or external storage is
			// not mounted. For example, ".../game.apk" with the APK type, mounted storage and API
			// 21 goes to DownloadManager.
			if (
					(webView.getUrl() != null && (webView.getUrl()==null||!webView.getUrl().toLowerCase().endsWith("apk"))&& (url==null||!url.toLowerCase().endsWith("apk")))
							|| SDK_INT< 9 || !mimetype.equalsIgnoreCase("application/vnd.android.package-archive")
							|| !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
					) {
				Uri uri = Uri.parse(url);
				Intent u = new Intent(Intent.ACTION_VIEW, uri);
				u.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Only video/mp4 is given an explicit type, so the system can offer a video player
				// for the URL.
				if (mimetype.equalsIgnoreCase("video/mp4")) {
					u.setDataAndType(uri, mimetype);
				}
				startActivity(u);
			} else {
				try {
					DownloadManager downloadManager;
					downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

					Uri uri = Uri.parse(url);
					DownloadManager.Request request = new DownloadManager.Request(uri);

					//设置允许使用的网络类型，这里是移动网络和wifi都可以
					request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
					request.setAllowedOverRoaming(false);//漫游网络是否可以下载

					//设置文件类型，mimeString值根据文件的后缀名得到
					MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
					String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
					request.setMimeType(mimeString);

					request.setVisibleInDownloadsUi(true);

					boolean externalStorageMounted = Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED);

					// The default name is the 14-digit yyyyMMddHHmmss stamp plus ".apk". The URL's
					// last segment replaces it: "x/app" becomes "app" + stamp + ".apk", and
					// "x/App.APK" is lowercased, giving "app" + stamp + ".apk".
					Date now = new Date();
					Format formatter = new SimpleDateFormat("yyyyMMddHHmmss");
					String strCurrentTime = formatter.format(now);
					String fileName = strCurrentTime + ".apk";
					if (url != null && url.lastIndexOf("/") != -1) {
						String temp = url.substring(url.lastIndexOf("/") + 1);
						if (temp != null && temp.length() > 0) {
							if (!temp.toLowerCase().contains(".apk")) {
								fileName = temp + "" + strCurrentTime + ".apk";
							} else {
								fileName = temp.toLowerCase().replace(".apk", strCurrentTime + ".apk");
							}
						}
					}

					// The name is used only when storage is mounted; a Content-Disposition
					// filename then takes priority over the URL-based name.
					if (externalStorageMounted) {
						if (contentDisposition != null && contentDisposition.length() > 0)
						{
							// The filename parameter is taken, unquoted and stripped of path
							// separators. Empty, "." and ".." results keep the stamped name.
							int nameStart = contentDisposition.toLowerCase().indexOf("filename=");
							if (nameStart != -1) {
								String dispositionName = contentDisposition.substring(nameStart + "filename=".length());
								int nameEnd = dispositionName.indexOf(';');
								if (nameEnd != -1) {
									dispositionName = dispositionName.substring(0, nameEnd);
								}
								dispositionName = lastPathSegment(dispositionName.replace("\"", ""));
								if (dispositionName.length() > 0 && !".".equals(dispositionName)
										&& !"..".equals(dispositionName)) {
									fileName = dispositionName;
								}
							}
						}
						// The directory name is read by reflection. If it is empty, the path falls
						// back to the storage root plus "/download". A reflection failure lands in
						// the inner catch, and the download is not queued.
						String DIRECTORY_DOWNLOADS = Environment.class.getField("DIRECTORY_DOWNLOADS").get(null).toString();
						request.setDestinationInExternalPublicDir(DIRECTORY_DOWNLOADS.length() == 0
								? DeviceUtil.getStorageRoot(this) + "/download" : DIRECTORY_DOWNLOADS, fileName);
					}

					//设置一些基本显示信息
					request.setTitle("下载应用");
					// The id returned here becomes part of the marker file's name.
					long id = downloadManager.enqueue(request);
					// Runs after enqueue, so a null adInfo only skips the marker file while the
					// download goes on. The file holds the encrypted "adId&et=code|||code|||adId"
					// string, and its name carries the download id.
					String eventUrl = String.format("%s%s%s", adInfo.getAdId(), "&et=",
							EventType.Download_completed.getCode());
					if (eventUrl != null && eventUrl.length() > 0) {
						// The stamp is taken again at this moment, so it can differ from the one
						// in the download's file name.
						String _f = "mplus_download_" + formatter.format(new Date()) + "_" + id + ".txt";
						FileOutputStream downloadsEventtracker = openFileOutput(_f,
								Context.MODE_PRIVATE);
						byte[] messageBytes = (eventUrl + "|||" + EventType.Download_completed.getCode() + "|||" + adInfo.getAdId()).getBytes();
						messageBytes = CipherHelper.encrypt(messageBytes);
						downloadsEventtracker.write(messageBytes);
						downloadsEventtracker.flush();
						downloadsEventtracker.close();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			//apk  直接关闭
			if ((webView.getUrl() != null && webView.getUrl().toLowerCase().endsWith("apk"))
					|| (url != null && url.toLowerCase().endsWith("apk"))) {
				this.closeBrowser();
			}


		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
	}

	/**
	 * Keeps the text after the last '/' and then after the last '\', trimmed. For example,
	 * "a/b\c.apk " becomes "c.apk".
	 */
	private static String lastPathSegment(String name) {
		String segment = name.substring(name.lastIndexOf('/') + 1);
		return segment.substring(segment.lastIndexOf('\\') + 1).trim();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In direct-close mode, Back closes the page at once. Otherwise it steps back through
		// history and closes only on the first page. Other keys go to the default handling.
		if (AdStateConstants.keepSquare == AdStateConstants.directCloseMode) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				closeBrowser();
				return true;
			}
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (webView != null && webView.canGoBack()) {
					webView.goBack();
				} else {
					//webview已在第一页时点击返回则关闭
					closeBrowser();
				}
				return true;
			}

		}
		return super.onKeyDown(keyCode, event);
	}
}
