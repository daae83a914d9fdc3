/*
 * Chrome client for the in-app browser, keeping all its state in fields of MplusBrowserView that
 * it reads and writes directly. It moves full-screen custom views (such as video) between webView
 * and customViewContainer and shows dialogs for geolocation prompts and JavaScript alerts. It also
 * hides the loading view once progress reaches 80 and passes page titles and touch-icon URLs to
 * the browser view.
 */
package cn.com.qualezo.sdk.show.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class BrowserChromeClient extends WebChromeClient {
    final MplusBrowserView browserView;

    BrowserChromeClient(MplusBrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public final Bitmap getDefaultVideoPoster() {
        return super.getDefaultVideoPoster();
    }

    @Override
    public final View getVideoLoadingProgressView() {
        return super.getVideoLoadingProgressView();
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        new AlertDialog.Builder(this.browserView).setMessage(origin + " 请求获取您的位置信息").setPositiveButton("允许", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.invoke(origin, true, false);
            }
        }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.invoke(origin, false, false);
            }
        }).setCancelable(false).show();
    }

    @Override
    public final void onHideCustomView() {
        // Undoes onShowCustomView: it removes the custom view, hides the container, tells WebView
        // the view is gone and shows webView again. It does nothing when no custom view is
        // showing.
        if (this.browserView.customView != null) {
            this.browserView.customView.setVisibility(View.GONE);
            this.browserView.customViewContainer.removeView(this.browserView.customView);
            this.browserView.customView = null;
            this.browserView.customViewContainer.setVisibility(View.GONE);
            this.browserView.customViewCallback.onCustomViewHidden();
            this.browserView.webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Returning true tells WebView this client handles the alert; the JsResult is handed to
        // AlertConfirmListener, which runs when the single button is pressed. The dialog is not
        // cancellable, so that button is the only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.browserView).setTitle(message).setPositiveButton("确定", new AlertConfirmListener(this, result));
        builder.setCancelable(false);
        builder.create();
        builder.show();
        return true;
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        // At 80 percent the page counts as ready: progress 79 keeps the loading view up, while 80
        // hides and resets it and sets webViewReady.
        if (progress >= 80 && this.browserView.loadingView != null) {
            this.browserView.loadingView.setVisibility(View.GONE);
            this.browserView.loadingView.reset();
            this.browserView.webViewReady = true;
        }
        super.onProgressChanged(view, progress);
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        this.browserView.setTitle(title);
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        // currentUrl is set from the touch-icon URL, not from the page URL.
        this.browserView.currentUrl = url;
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // webView is hidden before the duplicate check. So when a custom view is already showing,
        // the new one is refused through callback.onCustomViewHidden, yet webView stays hidden
        // until onHideCustomView.
        this.browserView.webView.setVisibility(View.GONE);
        if (this.browserView.customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        this.browserView.customViewContainer.addView(view);
        this.browserView.customView = view;
        this.browserView.customViewCallback = callback;
        this.browserView.customViewContainer.setVisibility(View.VISIBLE);
    }
}
