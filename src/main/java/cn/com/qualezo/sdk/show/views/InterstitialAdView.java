/*
 * Interstitial view that shows the ad's HTML in a centered panel inside a transparent container,
 * with a close button at the container's top right and the badge. The constructor builds the view
 * tree. onAttachedToWindow sizes the tree, wires the load, click and touch listeners and loads the
 * item's HTML, so setAdItem and the other setters must be called before the view is attached. When
 * the panel finishes loading, AdReadyListener calls parseProperties to fill pendingState and may
 * reveal the close button. The close button and reportClose send CustomClose and detach the view;
 * on detach the timer stops and the close listener is told.
 */
package cn.com.qualezo.sdk.show.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.util.Log;
import cn.com.qualezo.sdk.core.constant.EventType;
import cn.com.qualezo.sdk.common.Logger;
import cn.com.qualezo.sdk.model.AdInfo;
import cn.com.qualezo.sdk.show.util.VolumeMonitor;
import cn.com.qualezo.sdk.show.listener.ShowCompleteCallback;
import cn.com.qualezo.sdk.show.listener.AdListener;
import cn.com.qualezo.sdk.show.listener.LoadListener;
import cn.com.qualezo.sdk.show.listener.TouchListener;
import cn.com.qualezo.sdk.show.device.ExpandKey;
import cn.com.qualezo.sdk.show.support.AssetLoader;
import cn.com.qualezo.sdk.show.device.PlacementType;
import cn.com.qualezo.sdk.show.device.ScreenSizes;
import cn.com.qualezo.sdk.show.tracking.EventSender;
import cn.com.qualezo.sdk.util.StringUtil;

public final class InterstitialAdView extends BaseAdView {
	/**
	 * Never reassigned here, so every layout pass sizes the panel with adjustLayoutParams instead
	 * of the contentWidth and contentHeight from resize.
	 */
	private boolean useCustomClose = true;

	/**
	 * Stopped and cleared when the view is detached.
	 */
	private VolumeMonitor timer;

	/**
	 * Package-visible so the listeners and runnables in this package can reach it.
	 */
	AdPanel webView;
	Context context;
	LoadListener loadListener;
	AdListener closeListener;

	protected TouchListener touchListener;
	private Handler handler;
	ImageView closeButton;

	public InterstitialAdView(Context context, EventSender adConfig) {
		super(context, adConfig);
		this.context = context;
		handler = new AdMessageHandler(this);
		// layout params
		LayoutParams panelParams;
		// adjustLayoutParams reads context and adItem; context is already set, but adItem is still
		// null here, so the width falls back to the 4:3 box.
		if (this.useCustomClose) {
			panelParams = adjustLayoutParams(new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		} else {
			panelParams = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		panelParams.gravity = Gravity.CENTER;

		// container
		this.container = new FrameLayout(this.context);
		this.container.setBackgroundColor(Color.TRANSPARENT);
		this.container.setLayoutParams(panelParams);

		// web view
		this.webView = new AdPanel(this.context, this.adConfig);
		this.webView.setBackgroundColor(Color.TRANSPARENT);
		// The panel and the container share this one params object, so later edits to either one's
		// params change both.
		this.webView.setLayoutParams(panelParams);
		this.webView.setTouchEnabled(false);
		this.webView.setOnTouchListener(new InterstitialTouchListener(this));
		this.container.addView(this.webView);

		// add container to view
		this.addView(this.container);
		// set background to transparent
		this.setBackgroundColor(Color.TRANSPARENT);

		// close button
		this.closeButton = new ImageView(this.context);
		LayoutParams closeParams;
		// Larger pixel size when the screen is wider than tall; updateLayout and
		// onAttachedToWindow repeat this choice.
		if (isWiderThanTall(context)) {
			closeParams = new FrameLayout.LayoutParams(65, 65);
		} else {
			closeParams = new FrameLayout.LayoutParams(50, 50);
		}
		closeParams.gravity = Gravity.TOP | Gravity.RIGHT;

		this.closeButton.setBackgroundColor(Color.TRANSPARENT);
		this.closeButton.setLayoutParams(closeParams);
		this.closeButton.setVisibility(View.VISIBLE);
		Bitmap closeBitmap = AssetLoader.loadBitmap(context,
				"mplus_mraid_close.png");
		this.closeButton.setImageBitmap(closeBitmap);
		this.closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The button starts hidden; AdReadyListener reveals it once the loaded properties give
		// autoPlay false.
		this.closeButton.setVisibility(View.GONE);
		this.container.addView(closeButton);
		// create the badge
		this.createBadge();
	}

	// 获取窗口 宽度
	private static int getScreenWidth(Context context) {
		// Pixel width from the default display's current metrics, so it changes with rotation.
		WindowManager wm = (WindowManager) context
				.getSystemService((Context.WINDOW_SERVICE));
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * Halves a height capped at 16:9 of the screen width, then sets the width from the item's
	 * aspect ratio, or to 4:3 without one. Example: on a 1080x1920 portrait screen h is capped at
	 * 9*1080/16 = 607 and halved to 303, giving 404x303, or 606x303 for a 600x300 item. On a
	 * 1920x1080 screen h stays 1080 and is halved to 540, giving 720x540. Null params or a null
	 * context leave the params unchanged.
	 */
	private FrameLayout.LayoutParams adjustLayoutParams(
			FrameLayout.LayoutParams layoutParams) {
		if (layoutParams != null) {
			if(context != null){
				int width = getScreenWidth(context);
				int height = getScreenHeight(context);
				int h = height;
				//最大高度必须按16:9转换
				if(h>width){
					h=9*width/16;
				}
				//高度和宽度按屏幕的一半去显示
				h = h/2;
				int w = h*4/3;
				//针对content宽高比进行重新显示宽高
				if(adItem != null  && adItem.getWidth() > 0 && adItem.getHeight() > 0)
					layoutParams.width = h * adItem.getWidth() / adItem.getHeight();
				else
					layoutParams.width = w;
				layoutParams.height = h;
				Log.e("Size", "wight : " + layoutParams.width + " | hight : " + layoutParams.height);
			}
		}
		return layoutParams;

	}

	/**
	 * Same height rule as the FrameLayout version, but the width is always 4:3 and the item's
	 * ratio is not used. updateLayout and onAttachedToWindow cast this view's params to
	 * RelativeLayout params, so the parent must supply that type.
	 */
	private RelativeLayout.LayoutParams adjustLayoutParams(
			RelativeLayout.LayoutParams layoutParams) {
		if (layoutParams != null) {
			if(context!=null){
				int width = getScreenWidth(context);
				int height = getScreenHeight(context);
				int h = height;
				//最大高度必须按16:9转换
				if(h>width){
					h=9*width/16;
				}
				//高度和宽度按屏幕的一半去显示
				h = h/2;
				layoutParams.width = h*4/3;
				layoutParams.height = h;
			}
		}
		return layoutParams;
	}

	private static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService((Context.WINDOW_SERVICE));
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * Chooses between the 65-pixel and the 50-pixel close button.
	 */
	private static boolean isWiderThanTall(Context context) {
		return getScreenWidth(context) > getScreenHeight(context);
	}

	/**
	 * Width and height start at the display size and are replaced by numeric strings under the
	 * width and height keys. autoPlay is true only when the useCustomClose value reads "true",
	 * ignoring case. Null properties or a non-numeric value is caught and logged, and values
	 * already read are kept. Returns null only when there is no display, and it requires adItem to
	 * be set.
	 */
	public final synchronized PendingSettings parseProperties(Bundle properties) {
		if (this.display == null)
			return null;
		Integer width = null;
		Integer height = null;
		Boolean allowOrientationChange = null;
		try {
			width = display.getWidth();
			height = display.getHeight();
			allowOrientationChange = false;

			String tmp = properties.getString(ExpandKey.width.toString());
			if (tmp != null) {
				width = Integer.parseInt(tmp);
			}
			tmp = properties.getString(ExpandKey.height.toString());
			if (tmp != null) {
				height = Integer.parseInt(tmp);
			}
			tmp = properties.getString(ExpandKey.useCustomClose.toString());
			if (tmp != null && tmp.equalsIgnoreCase("true"))
				allowOrientationChange = true;
		} catch (Exception ignore) {
			Logger.error("itst 未取到properties");
		}

		// Negative or oversize values fall back to the display size; for example "2000" or "-5" on
		// a 1080-pixel display becomes 1080, while "800" stays 800.
		width = width < 0 || width > display.getWidth() ? display.getWidth()
				: width;
		height = height < 0 || height > display.getHeight() ? display
				.getHeight() : height;

		PendingSettings pendingState = new PendingSettings();
		pendingState.autoPlay = allowOrientationChange;
		pendingState.pendingHeight = height;
		// The clamped width is stored in pendingDuration.
		pendingState.pendingDuration = width;
		// A loaded item gets a show action; any other item gets a remove action.
		pendingState.pendingAction = this.adItem.isLoaded() ? new AdShowRunnable(
				this) : new AdRemoveRunnable(this);
		return pendingState;
	}

	/**
	 * Sends CustomClose with the ad's index in the group and the item's index in the ad, then
	 * detaches this view. It does nothing when the slot is missing or has no items.
	 */
	public final void reportClose() {
		if (adGroup == null || adSlot == null)
			return;
		if (!StringUtil.isEmpty(adGroup.getItems())) {
			EventSender.sendTrackEvent(adConfig,
					EventType.CustomClose.getValue(),
					adGroup.getItems().indexOf(adSlot),
					adSlot.getImageList().indexOf(adItem));
			// Unlike the close button, this path does not notify the close listener before
			// detaching; onDetachedFromWindow still calls onAdDetached.
			detachFromParent(this);

		}
	}

	/**
	 * Forwards only to the panel; unlike setAdSlot it does not set adSlot, which the close reports
	 * depend on.
	 */
	public final void setAdSlot2(AdInfo value) {
		if (this.webView != null)
			this.webView.setAdInfo(value);
	}

	public final void setCloseListener(AdListener listener) {
		this.closeListener = listener;
	}

	public final void setTouchListener(TouchListener listener) {
		this.touchListener = listener;

	}

	public final void setEventListener(ShowCompleteCallback listener) {
		if (this.webView != null)
			this.webView.setEventListener(listener);
	}

	public final void setLoadListener(LoadListener loadListener) {
		this.loadListener = loadListener;
	}

	/**
	 * Fits the view again to the given limits, using the parent's size for any limit that is not
	 * positive. It applies the sizes to the close button, panel, container and this view, and does
	 * nothing while the view has no ViewGroup parent.
	 */
	public final void updateLayout(final int maxWidth, final int maxHeight) {

		if (getParent() instanceof ViewGroup) {
			int newMaxWidth = maxWidth;
			int newMaxHeight = maxHeight;
			if (getParent() != null && getParent() instanceof ViewGroup) {
				if (newMaxWidth <= 0)
					newMaxWidth = ((ViewGroup) getParent()).getWidth();
				if (newMaxHeight <= 0)
					newMaxHeight = ((ViewGroup) getParent()).getHeight();
			}

			// resize updates contentWidth and contentHeight, which drive the scale and badge size
			// below even when the panel itself is sized by adjustLayoutParams.
			this.resize(newMaxWidth, newMaxHeight);
			LayoutParams panelParams = (LayoutParams) webView
					.getLayoutParams();
			LayoutParams containerParams = (LayoutParams) container
					.getLayoutParams();
			// This cast requires the parent to give this view RelativeLayout params.
			RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) this
					.getLayoutParams();
			LayoutParams closeParams = (LayoutParams) closeButton.getLayoutParams();
			if (this.useCustomClose) {
				int buttonWidth = 50;
				int buttonHeight = 50;
				if (isWiderThanTall(this.context)) {
					buttonWidth = 65;
					buttonHeight = 65;
				}
				closeParams.width = buttonWidth;
				closeParams.height = buttonHeight;
				// While the panel and container still share the params object from the
				// constructor, both calls adjust that one object.
				panelParams = adjustLayoutParams(panelParams);
				containerParams = adjustLayoutParams(containerParams);
				layoutParams = adjustLayoutParams(layoutParams);
			} else {
				panelParams.width = contentWidth;
				panelParams.height = contentHeight;
			}
			panelParams.gravity = Gravity.CENTER;
			containerParams.gravity = Gravity.CENTER;
			closeButton.setLayoutParams(closeParams);
			webView.setLayoutParams(panelParams);
			this.container.setLayoutParams(containerParams);

			RelativeLayout.LayoutParams params = layoutParams;
			this.setLayoutParams(params);

			int adScale = getScale();
			// Below API 19 the WebView is zoomed with setInitialScale, and the page's resizeImg
			// receives the content size divided back by the stored scale; with scale 50, a
			// 320-pixel contentWidth is passed as 640.
			if (android.os.Build.VERSION.SDK_INT < 19) {
				Logger.debug("scale = " + adScale);
				this.webView.setInitialScale(adScale);
				int contentWidth_dip = this.contentWidth * 100 / this.scale;
				int contentHeight_dip = this.contentHeight * 100 / this.scale;
				this.webView.loadUrl("javascript:resizeImg(" + contentWidth_dip
						+ "," + contentHeight_dip + ")");
			}
			// Badge padding and text size follow the smaller content side, as in showBadge.
			int minWH = Math.min(this.contentWidth, this.contentHeight);
			badgeView.setPadding(ScreenSizes.getPadding(minWH),
					ScreenSizes.getPadding(minWH) / 2,
					ScreenSizes.getPadding(minWH),
					ScreenSizes.getPadding(minWH) / 2);
			badgeView.setTextSize(ScreenSizes.getTextSize(minWH));

		}
	}

	/**
	 * Performs the same sizing as updateLayout against the parent's full size, then wires the
	 * listeners and loads the item's HTML. setAdItem must come before attaching, because the HTML,
	 * the video flag and the loaded flag come from the item.
	 */
	@Override
	protected final void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (this.getParent() instanceof ViewGroup) {
			this.resize(((ViewGroup) this.getParent()).getWidth(),
					((ViewGroup) this.getParent()).getHeight());
			int adScale = getScale();
			if (android.os.Build.VERSION.SDK_INT < 19)
				try {
					Logger.debug("scale = " + adScale);
					// Stores the scale that updateLayout later divides content sizes by; at API 19
					// and above it stays 100.
					this.scale = adScale;
					this.webView.setInitialScale(adScale);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			LayoutParams panelParams = (LayoutParams) webView
					.getLayoutParams();
			LayoutParams containerParams = (LayoutParams) container
					.getLayoutParams();
			RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) this
					.getLayoutParams();
			LayoutParams closeParams = (LayoutParams) closeButton.getLayoutParams();
			if (this.useCustomClose) {
				int buttonWidth = 50;
				int buttonHeight = 50;
				if (isWiderThanTall(this.context)) {
					buttonWidth = 65;
					buttonHeight = 65;
				}
				closeParams.width = buttonWidth;
				closeParams.height = buttonHeight;
				panelParams = adjustLayoutParams(panelParams);
				containerParams = adjustLayoutParams(containerParams);
				layoutParams = adjustLayoutParams(layoutParams);
			} else {
				panelParams.width = contentWidth;
				panelParams.height = contentHeight;
			}
			panelParams.gravity = Gravity.CENTER;
			containerParams.gravity = Gravity.CENTER;
			closeButton.setLayoutParams(closeParams);
			webView.setLayoutParams(panelParams);
			this.container.setLayoutParams(containerParams);
			setLayoutParams(layoutParams);
		}
		// A new AdReadyListener is set on each attach; its onLoaded fills pendingState and may
		// reveal the close button.
		this.webView.setLoadListener(new AdReadyListener(this));
		if (this.adItem != null && this.adItem.isLoaded())
			this.webView.getBrowserHandler().setView(this);
		// The click handler is given this whole view, so a close click detaches the interstitial,
		// not just the button.
		this.closeButton.setOnClickListener(new CloseClickListener2(this,
				this));
		if (this.adItem != null) {
			if (this.adItem.hasVideo())
				this.webView.setBackgroundColor(Color.TRANSPARENT);
			this.webView.setVideo(this.adItem.hasVideo());
			this.webView.setLoaded(this.adItem.isLoaded());
			this.webView.setPlacementType(PlacementType.interstitial);
			String data = this.adItem.getHtmlContent();
			// The HTML loads last, after the video flag, loaded flag and placement type are set on
			// the panel.
			this.webView.loadDataWithBaseURL(null, data, "text/html", "utf-8",
					null);
		}
		// The badge stays inside the container across detaches, so a later attach finds it
		// parented and does not add it again.
		this.showBadge();
	}

	@Override
	public final void onDetachedFromWindow() {
		// Stops the timer before the close listener is told, and clears it so a repeated detach
		// does not stop it again.
		if (timer != null) {
			timer.stopRecording();
			timer = null;
		}
		if (this.closeListener != null)
			this.closeListener.onAdDetached();
		super.onDetachedFromWindow();
	}

	/**
	 * Filled by AdReadyListener after each load; null until then.
	 */
	PendingSettings pendingState;
}
