package io.melletec.android.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.melletec.android.callback.InputListener;
import io.melletec.android.callback.ResultListener;
import io.melletec.android.callback.WebPageListener;

/**
 * 网页加载：http(s) 在本页内打开；tel: 交给拨号监听；QQ 链接（mqq…）交给 QQ 客户端，
 * 没有安装时回调 pageListener.onStart()；其他应用链接交给能打开它的应用。
 */
public class CustomWebViewClient extends WebViewClient {

    private final Context context;
    private ResultListener pageListener;
    private WebPageListener pageFinishedListener;
    private InputListener phoneListener;

    public CustomWebViewClient(Context context, WebView webView) {
        this.context = context;
    }

    public void setPageListener(ResultListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setPageFinishedListener(WebPageListener pageFinishedListener) {
        this.pageFinishedListener = pageFinishedListener;
    }

    public void setPhoneListener(InputListener phoneListener) {
        this.phoneListener = phoneListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        if (url.startsWith("tel:")) {
            if (phoneListener != null) {
                phoneListener.onInput(url.substring(4));
            }
            return true;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        boolean canOpen = intent.resolveActivity(context.getPackageManager()) != null;
        if (canOpen) {
            context.startActivity(intent);
        }
        if (url.startsWith("mqq") && pageListener != null) {
            if (canOpen) {
                pageListener.onSuccess(url);
            } else {
                pageListener.onStart();
            }
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (pageFinishedListener != null) {
            pageFinishedListener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (pageListener != null) {
            pageListener.onFailure(description);
        }
    }
}
