/*
 * Base frame for the ad views: it holds the slot, its group, the chosen item and the tracking
 * sender, and fits the item into the screen. resize computes contentWidth and contentHeight from
 * the item's aspect ratio. getScale turns contentWidth into a percentage of the item's width, so
 * resize must run before getScale. createBadge builds the badge and showBadge attaches it, sizing
 * its padding and text from the smaller content side. The screen size is read from the default
 * display at construction and re-read by resize and updateScreenSize.
 */
package cn.com.qualezo.sdk.show.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.util.Locale;
import cn.com.qualezo.sdk.common.DeviceUtil;
import cn.com.qualezo.sdk.common.Logger;
import cn.com.qualezo.sdk.model.AdInfo;
import cn.com.qualezo.sdk.model.AdMaterial;
import cn.com.qualezo.sdk.model.ItemList;
import cn.com.qualezo.sdk.show.bridge.BridgeListener;
import cn.com.qualezo.sdk.show.listener.TouchListener;
import cn.com.qualezo.sdk.show.device.ScreenSizes;
import cn.com.qualezo.sdk.show.tracking.EventSender;

public class BaseAdView extends FrameLayout {

	/**
	 * Optional inner frame; when it is set, showBadge adds the badge to it instead of to this
	 * view.
	 */
	protected FrameLayout container;

	protected Context appContext;

	protected AdInfo adSlot;

	protected ItemList adGroup;

	protected AdMaterial adItem;

	protected BridgeListener listener;

	protected EventSender adConfig;

	protected int adIndex;

	/**
	 * Fitted ad size in pixels, set by resize; until then it is WRAP_CONTENT, a negative constant,
	 * which makes getScale return 100.
	 */
	protected int contentWidth;
	protected int contentHeight;
	protected boolean sizeLocked;
	protected Display display;
	protected TextView badgeView;
	/**
	 * Percent scale, 100 by default; the interstitial divides content sizes by it, so it must stay
	 * non-zero.
	 */
	protected int scale;
	protected int screenWidth, screenHeight;

	/**
	 * Parameterized constructor to setup the basic params and Context.
	 * 
	 * @param context
	 * @param adConfig
	 */
	public BaseAdView(Context context, EventSender adConfig) {
		super(context);
		this.contentWidth = LayoutParams.WRAP_CONTENT;
		this.contentHeight = LayoutParams.WRAP_CONTENT;
		this.sizeLocked = false;
		this.scale = 100;

		this.appContext = context.getApplicationContext();
		this.adConfig = adConfig;
		// get default display
		WindowManager wm = (WindowManager) appContext
				.getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		// Initial screen size; resize and updateScreenSize read the display again because its size
		// follows rotation.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
	}

	/**
	 * remove view from parent
	 * 
	 * @param view
	 */
	protected static void detachFromParent(View view) {
		// Only a ViewGroup parent can remove a child; a view with no parent is left as it is.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	/**
	 * Fits the ad's aspect ratio into the area limited by the screen, the
	 * layout params and the given maximum size.
	 */
	protected final void resize(final int maxWidth, final int maxHeight) {
		// Re-read the display so the fit uses the current orientation.
		this.screenWidth = this.display.getWidth();
		this.screenHeight = this.display.getHeight();
		if (adItem == null)
			return;
		int adWidth = 0, adHeight = 0;
		if (adItem.getWidth() != 0) {
			adWidth = adItem.getWidth();
		}
		if (adItem.getHeight() != 0) {
			adHeight = adItem.getHeight();
		}

		// Sizes change only when both item dimensions are non-zero; otherwise contentWidth and
		// contentHeight keep their previous values.
		if (adWidth != 0) {
			if (adHeight == 0)
				return;
			int newScreenWidth = this.screenWidth;
			int newScreenHeight = this.screenHeight;
			// Positive layout sizes are explicit pixel limits that narrow the box; MATCH_PARENT
			// and WRAP_CONTENT are negative and are skipped.
			int definedContentWidth = this.getLayoutParams().width;
			int definedContentHeight = this.getLayoutParams().height;
			if (definedContentWidth > 0) {
				newScreenWidth = Math.min(definedContentWidth, newScreenWidth);
			}
			if (definedContentHeight > 0) {
				newScreenHeight = Math.min(definedContentHeight,
						newScreenHeight);
			}
			// A limit of zero or less means no limit.
			if (maxWidth > 0) {
				newScreenWidth = Math.min(maxWidth, newScreenWidth);
			}
			if (maxHeight > 0) {
				newScreenHeight = Math.min(maxHeight, newScreenHeight);
			}
			this.contentWidth = newScreenWidth;
			this.contentHeight = newScreenHeight;
			// Fit by width first, else by height. Example: a 1080x1920 box and a 640x100 ad give
			// 1080*100/640 = 168, which is below 1920, so the result is 1080x168. A 1080x100 box
			// gives 168, which is not below 100, so the width becomes 100*640/100 = 640 and the
			// result is 640x100.
			int proContentHeight = (newScreenWidth * adHeight) / adWidth;
			if (proContentHeight < newScreenHeight)
				contentHeight = proContentHeight;
			else
				this.contentWidth = (newScreenHeight * adWidth) / adHeight;
		}
	}

	public final void setAdGroup(ItemList adGroup) {
		this.adGroup = adGroup;
	}

	public final void setAdItem(AdMaterial adItem) {
		this.adItem = adItem;
	}

	public final void setListener(BridgeListener bHandler) {
		this.listener = bHandler;
	}

	/**
	 * helper method to dispatch the corresponding listener for touch handling
	 * 
	 * @param listener
	 *            - 设置触摸监听
	 * @param v
	 * @param event
	 * @return
	 */
	protected final boolean dispatchTouch(TouchListener listener, View v,
			MotionEvent event) {
		// If any argument is null, the touch is not consumed.
		if (v != null && event != null && listener != null) {
			return listener.onTouch(v, event, adSlot, adItem);
		}
		return false;
	}

	public final void setAdSlot(AdInfo adSize) {
		this.adSlot = adSize;
	}

	/**
	 * On phones whose display is at least as wide as tall, the sides are swapped so screenWidth
	 * holds the shorter side; tablets keep the display's own orientation.
	 */
	protected final void updateScreenSize() {
		if (!DeviceUtil.isTablet()
				&& this.display.getWidth() >= this.display.getHeight()) {
			this.screenWidth = this.display.getHeight();
			this.screenHeight = this.display.getWidth();
		} else {
			this.screenWidth = this.display.getWidth();
			this.screenHeight = this.display.getHeight();
		}

	}

	/**
	 * Returns contentWidth as a percentage of the item's width, rounded to two decimals and then
	 * truncated; for example 320 over 640 gives 0.50, which becomes 50. A missing item, a zero or
	 * negative item width, or a content width that is not positive gives 100.
	 */
	protected final int getScale() {
		try {
			if (adItem == null)
				return 100;
			if (adItem.getWidth() != 0) {
				int adWidth = adItem.getWidth();
				if (this.contentWidth > 0) {
					if (adWidth <= 0)
						return 100;
					// Locale.US keeps a dot as the decimal separator, so Double.valueOf can parse
					// the formatted string.
					return (int) (Double.valueOf(String.format(Locale.US, "%.2f",
							(double) this.contentWidth / (double) adWidth)) * 100);
				}
			}
		} catch (NumberFormatException e) {
			Logger.error("scale error =" + e.getMessage());
			return 100;
		}
		return 100;
	}

	/**
	 * Builds the label, its bottom-left layout with small margins, and a rounded, stroked
	 * background, but does not attach it; showBadge attaches it.
	 */
	protected final void createBadge() {
		this.badgeView = new TextView(this.appContext);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		layoutParams.leftMargin = 4;
		layoutParams.bottomMargin = 4;
		this.badgeView.setLayoutParams(layoutParams);
		int bgColor = Color.parseColor("#7EC0EE");
		int backgroundColor = Color.parseColor("#80FFFFFF");
		int textColor = Color.parseColor("#7EC0EE");

		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(backgroundColor);
		gradientDrawable.setCornerRadius(16);
		gradientDrawable.setStroke(1, bgColor);
		this.badgeView.setTextColor(textColor);
		this.badgeView.setBackgroundDrawable(gradientDrawable);
		this.badgeView.setText("广告");
	}

	/**
	 * createBadge must have run first. The parent check keeps a repeated call from adding the
	 * badge twice. Padding and text size follow the smaller content side, so resize should run
	 * first.
	 */
	protected final void showBadge() {
		if (this.badgeView.getParent() == null) {
			int minWH = Math.min(this.contentWidth, this.contentHeight);
			this.badgeView.setPadding(ScreenSizes.getPadding(minWH),
					ScreenSizes.getPadding(minWH) / 2,
					ScreenSizes.getPadding(minWH),
					ScreenSizes.getPadding(minWH) / 2);
			this.badgeView.setTextSize(ScreenSizes.getTextSize(minWH));
			if (this.container != null)
				container.addView(this.badgeView);
			else
				addView(this.badgeView);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

	}
}
