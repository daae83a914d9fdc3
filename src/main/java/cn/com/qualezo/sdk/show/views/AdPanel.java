package cn.com.qualezo.sdk.show.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.qualezo.sdk.model.AdInfo;
import cn.com.qualezo.sdk.show.device.PlacementType;
import cn.com.qualezo.sdk.show.listener.LoadListener;
import cn.com.qualezo.sdk.show.listener.ShowCompleteCallback;
import cn.com.qualezo.sdk.show.tracking.EventSender;

/**
 * The web view an ad page or a landing page shows in. Once its page has loaded it is ready: it
 * tells its load listener, its show listener and its panel listener. The page's properties
 * (width, height, useCustomClose) are those the page set; a page that set none has none.
 */
public class AdPanel extends WebView {

	/** Hears that the panel's page is ready. */
	public interface PanelListener {
		void onReady(AdPanel panel);
	}

	/** Holds the view the panel's page controls. */
	public static final class BrowserHandler {
		View view;

		public void setView(View view) {
			this.view = view;
		}
	}

	/** The properties the page set. */
	public static final class PropertyHolder {
		final Bundle properties = new Bundle();

		public Bundle getProperties() {
			return properties;
		}
	}

	/** Shows the panel's content. */
	public final class DisplayController {
		public void show() {
			showContent();
		}
	}

	final EventSender eventSender;
	private final BrowserHandler browserHandler = new BrowserHandler();
	private final PropertyHolder propertyHolder = new PropertyHolder();
	private final DisplayController displayController = new DisplayController();
	private PanelListener panelListener;
	private LoadListener loadListener;
	private ShowCompleteCallback eventListener;
	private AdInfo adInfo;
	private PlacementType placementType = PlacementType.inline;
	private boolean touchEnabled = true;
	private boolean ready = false;
	private boolean video = false;
	private boolean loaded = false;

	public AdPanel(Context context, EventSender eventSender) {
		super(context);
		this.eventSender = eventSender;
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				ready = false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				setReady(true);
			}
		});
	}

	/** Marks the page ready (the page loaded) and tells the listeners, once per load. */
	public final void setReady(boolean ready) {
		boolean changed = ready && !this.ready;
		this.ready = ready;
		if (!changed) {
			return;
		}
		if (loadListener != null) {
			loadListener.onLoaded();
		}
		if (eventListener != null) {
			eventListener.onShowComplete();
		}
		if (panelListener != null) {
			panelListener.onReady(this);
		}
	}

	public final boolean isReady() {
		return ready;
	}

	public final void setPanelListener(PanelListener listener) {
		this.panelListener = listener;
	}

	public final void setLoadListener(LoadListener listener) {
		this.loadListener = listener;
	}

	public final void setEventListener(ShowCompleteCallback listener) {
		this.eventListener = listener;
	}

	public final void setAdInfo(AdInfo adInfo) {
		this.adInfo = adInfo;
	}

	public final AdInfo getAdInfo() {
		return adInfo;
	}

	public final void setPlacementType(PlacementType type) {
		this.placementType = type;
	}

	public final PlacementType getPlacementType() {
		return placementType;
	}

	public final void setTouchEnabled(boolean enabled) {
		this.touchEnabled = enabled;
	}

	public final void setVideo(boolean video) {
		this.video = video;
	}

	public final void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public final BrowserHandler getBrowserHandler() {
		return browserHandler;
	}

	public final PropertyHolder getPropertyHolder() {
		return propertyHolder;
	}

	public final DisplayController getAdController() {
		return displayController;
	}

	public final void showContent() {
		setVisibility(View.VISIBLE);
	}

	public final void hideContent() {
		setVisibility(View.INVISIBLE);
	}

	public final void navigateBack() {
		if (canGoBack()) {
			goBack();
		}
	}

	public final void navigateForward() {
		if (canGoForward()) {
			goForward();
		}
	}

	/** With touch off the page itself takes no touch; the panel's touch listener still hears it. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return touchEnabled ? super.onTouchEvent(event) : true;
	}
}
