/*
 * Called with the WebView and URL when a page finishes.
 */
package io.melletec.android.callback;

import android.webkit.WebView;

/**
 * Web页面回调
 */
public interface WebPageListener {
    void onPageFinished(WebView view, String url);
}
