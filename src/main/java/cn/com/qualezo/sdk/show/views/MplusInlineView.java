/*
 * Inline ad container that hosts an AdPanel web view and a hidden dimmed overlay holding a confirm
 * button. loadAd sizes the panel to its parent, lays out the overlay to match, loads the HTML
 * material and installs a WebViewTouchListener. That listener relies on regionFromPercent and
 * handleRegionTouch: touches inside the clickable region count as clicks, and touches outside
 * reveal the overlay, where ConfirmTouchListener decides between confirm and cancel. The other
 * public methods pass lifecycle and listener calls on to the panel, each guarded against a null
 * panel.
 */
package cn.com.qualezo.sdk.show.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;

import cn.com.qualezo.sdk.core.constant.EventType;
import cn.com.qualezo.sdk.model.AdInfo;
import cn.com.qualezo.sdk.model.AdMaterial;
import cn.com.qualezo.sdk.util.StringUtil;
import cn.com.qualezo.sdk.show.tracking.EventSender;
import cn.com.qualezo.sdk.show.listener.AdListener;
import cn.com.qualezo.sdk.show.listener.InteractionListener;
import cn.com.qualezo.sdk.show.util.VolumeMonitor;
import cn.com.qualezo.sdk.show.mraid.BridgeListener;
import cn.com.qualezo.sdk.show.support.AssetLoader;
import cn.com.qualezo.sdk.show.device.PlacementType;
import cn.com.qualezo.sdk.show.tracking.ImpressionTracker;
import cn.com.qualezo.sdk.util.Logger;
import cn.com.qualezo.sdk.util.SystemUtil;

public final class MplusInlineView extends BaseAdView {
    AdPanel webView;
    AdListener adListener;
    /**
     * Fraction of contentHeight used as the confirm button's height; the button's width is twice
     * that height.
     */
    private float scaleRatio;
    private VolumeMonitor impressionTimer;
    /**
     * Found by reflection in the constructor. It stays null when unsupported, and fitToParent then
     * skips the layer change.
     */
    private Method setLayerTypeMethod;
    ImageView confirmButton;
    RelativeLayout overlay;

    public MplusInlineView(Context context, EventSender sender) {
        super(context, sender);
        this.scaleRatio = 0.7f;
        // The panel starts with zero-size layout params; fitToParent gives it real dimensions once
        // the parent has been measured.
        this.webView = new AdPanel(appContext, adConfig);
        this.webView.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
        try {
            // The method is looked up by reflection, and a NoSuchMethodException just leaves the
            // field null.
            if (SystemUtil.isLayerTypeSupported() && Build.VERSION.SDK_INT >= 11) {
                this.setLayerTypeMethod = this.webView.getClass().getMethod("setLayerType", new Class[]{Integer.TYPE, Paint.class});
            }
        } catch (NoSuchMethodException e) {
        }
        addView(this.webView);
        this.overlay = new RelativeLayout(this.appContext);
        this.overlay.setBackgroundColor(-16777216);
        // Background alpha 80 out of 255 makes the overlay translucent.
        this.overlay.getBackground().setAlpha(80);
        this.confirmButton = new ImageView(this.appContext);
        this.confirmButton.setImageBitmap(AssetLoader.loadBitmap(this.appContext, "mplus_btnconfirm.png"));
        this.confirmButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Not clickable: taps on the button are found by ConfirmTouchListener testing the button's
        // screen bounds on the overlay.
        this.confirmButton.setClickable(false);
        this.overlay.addView(this.confirmButton);
        // Kept GONE until handleRegionTouch sees a touch outside the region.
        this.overlay.setVisibility(8);
        this.overlay.setOnTouchListener(new ConfirmTouchListener(this));
        addView(this.overlay);
        createBadge();
    }

    // Converts percentages of the web view's size into a screen rectangle.
    static Rect regionFromPercent(MplusInlineView inlineView, int left, int top, int widthPercent, int heightPercent) {
        // Example: a 400x200 panel at screen (10,50) with arguments (25,10,50,40) gives
        // x=10+100=110, y=50+20=70 and size 200x80, so Rect(110,70,310,150). Before layout, width
        // and height are 0, so the rect collapses to the panel's origin.
        float leftRatio = (float) left / 100.0F;
        float topRatio = (float) top / 100.0F;
        float widthRatio = (float) widthPercent / 100.0F;
        float heightRatio = (float) heightPercent / 100.0F;
        int width = inlineView.webView.getWidth();
        int height = inlineView.webView.getHeight();
        int[] location = new int[2];
        inlineView.webView.getLocationOnScreen(location);
        float viewWidth = width;
        int x = location[0] + Math.round(leftRatio * viewWidth);
        float viewHeight = height;
        int y = location[1] + Math.round(topRatio * viewHeight);
        int regionWidth = Math.round(viewWidth * widthRatio);
        int regionHeight = Math.round(viewHeight * heightRatio);
        return new Rect(x, y, regionWidth + x, regionHeight + y);
    }

    // Touches inside the region are passed on as clicks; touches outside show the confirm overlay.
    static boolean handleRegionTouch(MplusInlineView inlineView, View view, MotionEvent event, Rect region) {
        // Raw coordinates are screen-based, matching the rect from regionFromPercent.
        if (region.contains((int) event.getRawX(), (int) event.getRawY())) {
            if (inlineView.adGroup == null) {
                return true;
            }
            if (!StringUtil.isEmpty(inlineView.adGroup.getSlots())) {
                EventSender.sendTrackEvent(inlineView.adConfig, EventType.InAreaClick.getCode().intValue(),
                        inlineView.adGroup.getSlots().indexOf(inlineView.adSlot), inlineView.adSlot.getItems().indexOf(inlineView.adItem));
            }
            // After an InAreaClick event the result of dispatchTouch is returned. When the group
            // has no slots, the touch is still dispatched but not tracked.
            return inlineView.dispatchTouch(inlineView.adListener, view, event);
        }
        // The overlay is shown before the null check, so it appears even when no adGroup is set
        // and no event is tracked. The method returns false outside the region, except when
        // adGroup is null.
        inlineView.overlay.setVisibility(0);
        if (inlineView.adGroup == null) {
            return true;
        }
        if (!StringUtil.isEmpty(inlineView.adGroup.getSlots())) {
            EventSender.sendTrackEvent(inlineView.adConfig, EventType.OutAreaClick.getCode().intValue(),
                    inlineView.adGroup.getSlots().indexOf(inlineView.adSlot), inlineView.adSlot.getItems().indexOf(inlineView.adItem));
        }
        return false;
    }

    private void fitToParent() {
        int scale;
        // The panel is marked not ready while it is being resized.
        this.webView.setReady(false);
        // When the parent is not a ViewGroup, only the layer type is changed and the panel keeps
        // its earlier size.
        if (getParent() instanceof ViewGroup) {
            int width = ((ViewGroup) getParent()).getWidth();
            int height = ((ViewGroup) getParent()).getHeight();
            updateScreenSize();
            // The panel is then sized to contentWidth by contentHeight and centered (gravity 17)
            // inside this container.
            resize(width, height);
            scale = getScale();
            // The initial scale from getScale is applied only below API 19.
            if (Build.VERSION.SDK_INT < 19) {
                try {
                    Logger.log("scale = " + scale);
                    this.webView.setInitialScale(scale);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.webView.getLayoutParams();
            layoutParams.width = this.contentWidth;
            layoutParams.height = this.contentHeight;
            layoutParams.gravity = 17;
            this.webView.setLayoutParams(layoutParams);
        }
        if (this.setLayerTypeMethod != null) {
            try {
                // Passes View.LAYER_TYPE_SOFTWARE (1) with no Paint. Errors are ignored, so the
                // panel keeps its current layer type.
                this.setLayerTypeMethod.invoke(this.webView, new Object[]{Integer.valueOf(1), null});
            } catch (Exception e2) {
            }
        }
    }

    private void layoutCloseButton() {
        // Must run after fitToParent, because it reuses the panel's layout params and
        // contentHeight. The overlay gets the same LayoutParams instance, so it covers the panel
        // exactly, and later edits to either view's params change both.
        FrameLayout.LayoutParams webViewParams = (FrameLayout.LayoutParams) this.webView.getLayoutParams();
        this.overlay.setVisibility(View.GONE);
        this.overlay.setLayoutParams(webViewParams);
        // Example: contentHeight 100 with scaleRatio 0.7 gives a 140x70 button, centred vertically
        // against the right edge with a 5-pixel right margin.
        int rulev = (int) (((float) this.contentHeight) * this.scaleRatio);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(rulev * 2, rulev);
        layoutParams.setMargins(0, 0, 5, 0);
        layoutParams.addRule(15);
        layoutParams.addRule(11);
        this.confirmButton.setLayoutParams(layoutParams);
    }

    public final void stopBrowser() {
        if (this.webView != null) {
            this.webView.stopAd();
        }
    }

    public final void setAdInfo(AdInfo info) {
        if (this.webView != null) {
            this.webView.setAdInfo(info);
        }
    }

    public final void loadAd(AdMaterial materialModel, int webViewX, int webViewY, int width, int height) {
        // Both branches fit, lay out and load the same HTML. The "html" branch only differs by
        // passing the material's image URL to the panel first. The view must already sit in a
        // measured parent ViewGroup, or the panel keeps its old size.
        this.webView.setLoaded(materialModel.isLoaded());
        this.webView.setHasVideo(materialModel.hasVideo());
        this.webView.setPlacementType(PlacementType.inline);
        String htmlString;
        if (materialModel.getId().equalsIgnoreCase("html")) {
            htmlString = materialModel.getHtmlContent();
            String imageUrl = materialModel.getImageUrl();
            fitToParent();
            layoutCloseButton();
            this.webView.setImageUrl(imageUrl);
            this.webView.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null);
        } else {
            htmlString = materialModel.getHtmlContent();
            fitToParent();
            layoutCloseButton();
            this.webView.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null);
        }
        // The badge, impression tracking and touch listener are set up after loading starts. The
        // listener gets the ad's declared size and offset for building its region.
        showBadge();
        ImpressionTracker.track(this);
        this.webView.setOnTouchListener(new WebViewTouchListener(this, materialModel, width, height, webViewX, webViewY));
    }

    public final void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public final void setInteractionListener(InteractionListener listener) {
        if (this.webView != null) {
            this.webView.setInteractionListener(listener);
        }
    }

    public final void setBridgeListener(BridgeListener listener) {
        if (this.webView != null) {
            this.webView.setBridgeListener(listener);
        }
    }

    public final void resumeBrowser() {
        if (this.webView != null) {
            this.webView.resumeAd();
        }
    }

    public final void cancelTimer() {
        // Stops recording and clears the field, so a second call does nothing.
        if (this.impressionTimer != null) {
            this.impressionTimer.stopRecording();
            this.impressionTimer = null;
        }
    }

    public final void destroyBrowser() {
        if (this.webView != null) {
            this.webView.releaseAd();
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
