package io.melletec.android.data;

import android.app.Activity;

import io.melletec.android.widgets.CustomWebView;

/**
 * 网页（WebViewActivity）与 app 的桥，网页中以 window.android 调用。
 */
public class WebJsBridge {

    public WebJsBridge(Activity activity, CustomWebView webView) {
    }
}
