/*
 * Web view client for the ad panel. When the panel supports MRAID, each finished page wires the
 * controller to the bridge and turns on hardware acceleration for inline video. It then sends
 * screen size, max size, expand properties, position, state and viewability to the controller
 * before firing ready. Load listeners are notified once per panel, guarded by pageLoadNotified.
 * Link clicks are decoded: mailto, sms and tel go to DeviceUtil, and everything else is reloaded
 * in the same view.
 */
package cn.com.qualezo.sdk.show.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvezo.app.env.RuntimeMode;

import java.net.URLDecoder;

import cn.com.qualezo.sdk.show.bridge.MraidController;
import cn.com.qualezo.sdk.show.device.AdState;
import cn.com.qualezo.sdk.show.device.NativeFeature;
import cn.com.qualezo.sdk.util.DeviceUtil;
import cn.com.qualezo.sdk.util.Logger;

final class MraidWebViewClient extends WebViewClient {
    final AdPanel webView;

    MraidWebViewClient(AdPanel webView) {
        this.webView = webView;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        if (this.webView.supportMraid) {
            // The order is setBridge, initialize, the property setters, then fireReady, so the
            // page gets the ready event only after every value has been set.
            this.webView.mraidController.setBridge(this.webView.mraidBridge);
            this.webView.mraidController.initialize();
            // Hardware acceleration is skipped in limited runtime mode or when inlineVideo is not
            // supported.
            if (RuntimeMode.current != RuntimeMode.limited && this.webView.mraidController.getSupportedFeatures().isSupported(NativeFeature.inlineVideo)) {
                if (this.webView.context instanceof Activity) {
                    // WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    ((Activity) this.webView.context).getWindow().setFlags(16777216, 16777216);
                } else {
                    Logger.log("onPageFinished Video support enabled, but context is not an activity, so cannot adjust web view window properties for hardware acceleration");
                }
            }
            // rect stays empty (top 0) in limited mode or without an Activity, so the full display
            // height is used. Otherwise, for example, heightPixels 1920 with a visible-frame top
            // of 72 gives screenHeight 1848.
            Rect rect = new Rect();
            if (!(RuntimeMode.current == RuntimeMode.limited || !(this.webView.context instanceof Activity))) {
                ((Activity) this.webView.context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            }
            int screenWidth = this.webView.displayMetrics.widthPixels;
            int screenHeight = this.webView.displayMetrics.heightPixels - rect.top;
            // Custom expand properties are used only when all three are set; otherwise the expand
            // size is the screen size and custom close is "false". Integer.valueOf throws on
            // non-numeric values, and this method does not catch that.
            if (this.webView.expandWidth == null || this.webView.expandHeight == null || this.webView.useCustomClose == null) {
                this.webView.mraidController.setExpandProperties(screenWidth, screenHeight, "false");
            } else {
                this.webView.mraidController.setExpandProperties(Integer.valueOf(this.webView.expandWidth).intValue(), Integer.valueOf(this.webView.expandHeight).intValue(), this.webView.useCustomClose);
            }
            this.webView.mraidController.setScreenSize(screenWidth, screenHeight);
            this.webView.mraidController.setMaxSize(screenWidth, screenHeight);
            int width = this.webView.getWidth();
            int height = this.webView.getHeight();
            int[] location = new int[]{0, 0};
            this.webView.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            // Current and default positions both take the panel's on-screen bounds at load time.
            this.webView.mraidController.setCurrentPosition(x, y, width, height);
            this.webView.mraidController.setDefaultPosition(x, y, width, height);
            MraidController controller = this.webView.mraidController;
            // The state is expanded when an expandListener exists and DEFAULT otherwise.
            AdState adState = this.webView.expandListener == null ? AdState.DEFAULT : AdState.expanded;
            controller.setState(adState);
            this.webView.mraidController.updateProperties();
            this.webView.mraidController.setViewable(Boolean.valueOf(true));
            this.webView.mraidController.fireReady();
        }
        // Listeners fire only for the first finished page, although the MRAID setup above repeats
        // on every finish.
        if (!this.webView.pageLoadNotified) {
            if (this.webView.loadListener != null) {
                this.webView.loadListener.onPageLoaded();
            }
            if (this.webView.expandListener != null) {
                this.webView.expandListener.onPageLoaded();
            }
            this.webView.pageLoadNotified = true;
        }
        Logger.log("webview onPageFinish");
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        Logger.log("onPageStarted issupportMraid = " + this.webView.supportMraid);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String paramString) {
        String url;
        try {
            url = URLDecoder.decode(paramString, "UTF-8");
        } catch (Exception e) {
            // A decoding failure skips scheme handling entirely.
            view.loadUrl(paramString);
            return true;
        }
        try {
            Uri parse = Uri.parse(url);
            // Schemes are checked on the decoded URL. A URL without a scheme makes getScheme()
            // return null, which is caught and falls back to loading the URL.
            if (parse.getScheme().equalsIgnoreCase("mailto")) {
                DeviceUtil.sendMail(this.webView.context, url);
                return true;
            } else if (parse.getScheme().equalsIgnoreCase("sms")) {
                DeviceUtil.sendSms(this.webView.context, url);
                return true;
            } else if (parse.getScheme().equalsIgnoreCase("tel")) {
                DeviceUtil.dial(this.webView.context, parse);
                return true;
            } else {
                view.loadUrl(paramString);
                return true;
            }
        } catch (Exception e) {
            Logger.log("shouldOverrideUrlLoading " + e.getMessage());
        }
        view.loadUrl(paramString);
        return true;
    }
}
