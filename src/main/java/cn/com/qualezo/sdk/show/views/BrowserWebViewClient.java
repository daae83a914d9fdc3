/*
 * Web view client for the in-app browser that routes link clicks. http and https links load inside
 * the web view with a Referer header, while mailto, sms, tel and other schemes go to Android
 * intents. loadStatus goes up for each intercepted load and down in onPageFinished; at zero, or on
 * a non-zero hit-test type, the browser is marked ready and the loading view is hidden. On the
 * first such finish, two JavaScript snippets are injected. The flags webViewReady and pageLoaded
 * on MplusBrowserView carry this state between callbacks.
 */
package cn.com.qualezo.sdk.show.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import cn.com.qualezo.sdk.common.Logger;

final class BrowserWebViewClient extends WebViewClient {
    final MplusBrowserView browserView;

    BrowserWebViewClient(MplusBrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        // Until the view is ready, the first .jpg or .png resource is recorded as initialUrl and
        // marks the view ready, so later images do not overwrite it.
        if (!(this.browserView.webViewReady || !(url.endsWith(".jpg") || url.endsWith(".png")))) {
            this.browserView.initialUrl = url;
            this.browserView.webViewReady = true;
        }
        super.onLoadResource(view, url);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        WebView.HitTestResult hr;
        super.onPageFinished(view, url);
        int hrtype = 0;
        try {
            // Each intercepted http or https link adds one and each finished page removes one.
            // With one link in flight, a finish that takes the count from 1 to 0 marks the page
            // done.
            this.browserView.loadStatus--;
            hr = view.getHitTestResult();
            if (hr != null) {
                hrtype = hr.getType();
            }
            // Type 0 is HitTestResult.UNKNOWN_TYPE; any other type also counts as finished,
            // whatever the counter says.
            if (hrtype != 0 || this.browserView.loadStatus == 0) {
                if (this.browserView.webView != null) {
                    this.browserView.webView.setReady(true);
                }
                // pageLoaded limits injection to once per browser view. First a notice event goes
                // to sdkDeviceInfo if the page already defines it. Then a script tag for the SDK
                // script is inserted at the start of the head, unless window.sdkDeviceInfo already
                // exists.
                if (!this.browserView.pageLoaded) {
                    if (this.browserView.webView != null) {
                        this.browserView.webView.loadUrl("javascript:if(typeof sdkDeviceInfo != 'undefined'){sdkDeviceInfo.fireEvent('notice', {'action':'setDisplay','display':'android'});}");
                    }
                    if (this.browserView.webView != null) {
                        this.browserView.webView.loadUrl("javascript:(function(){if(typeof window.sdkDeviceInfo!=='undefined'){return;}var dom=document.head?document.head:document.firstElementChild,sn=document.createElement('script');sn.type='text/javascript';sn.src='http://static.sdkhost.example/sdk.js';dom.insertBefore(sn,dom.firstChild);})();");
                        this.browserView.pageLoaded = true;
                        Logger.log("加载acsdk.JS");
                    }
                }
                if (this.browserView.loadingView != null) {
                    this.browserView.loadingView.setVisibility(View.GONE);
                    this.browserView.loadingView.reset();
                    this.browserView.webViewReady = true;
                }
            }
        } catch (Exception e) {
            Logger.log("AdBrowserView onPageFinished error " + e.getMessage());
            // On any error the loading view is still hidden and webViewReady set, so a failure
            // does not leave the loading view on screen.
            if (this.browserView.loadingView != null) {
                this.browserView.loadingView.setVisibility(View.GONE);
                this.browserView.loadingView.reset();
                this.browserView.webViewReady = true;
            }
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            Uri parse = Uri.parse(url);
            // Any navigation hides the loading view at once, before the new page has started.
            if (this.browserView.loadingView != null) {
                this.browserView.loadingView.setVisibility(View.GONE);
                this.browserView.loadingView.reset();
                this.browserView.webViewReady = true;
            }
            // The page is loaded by hand rather than by WebView, so the current URL can be sent as
            // Referer and loadStatus counted. The return of true at the end tells WebView that
            // this client handled every URL.
            if (url.toLowerCase().startsWith("https://") || url.toLowerCase().startsWith("http://")) {
                this.browserView.loadStatus++;
                Map<String, String> hashMap = new HashMap<String, String>();
                if (view.getUrl() != null) {
                    hashMap.put("Referer", view.getUrl());
                }
                view.loadUrl(url, hashMap);
            } else if (parse.getScheme().equalsIgnoreCase("mailto")) {
                // The URL is percent-decoded before MailTo parses it, and the recipient goes in a
                // one-element array, as EXTRA_EMAIL expects.
                MailTo parseMailTo = MailTo.parse(URLDecoder.decode(url, "utf-8"));
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.EMAIL", new String[]{parseMailTo.getTo()});
                intent.putExtra("android.intent.extra.SUBJECT", parseMailTo.getSubject());
                intent.putExtra("android.intent.extra.CC", parseMailTo.getCc());
                intent.putExtra("android.intent.extra.TEXT", parseMailTo.getBody());
                this.browserView.startActivity(intent);
            } else if (parse.getScheme().equalsIgnoreCase("sms")) {
                try {
                    String decode = URLDecoder.decode(url, "utf-8");
                    Intent intent2 = new Intent("android.intent.action.VIEW");
                    intent2.setType("vnd.android-dir/mms-sms");
                    // substring(4) skips the four characters of "sms:". For example,
                    // sms:12345?body=hi gives address 12345 and body hi, the text after the first
                    // '='.
                    String substring = decode.indexOf("?") > 0 ? decode.substring(4, decode.indexOf("?")) : decode.substring(4);
                    String substring2 = decode.indexOf("=") > 0 ? decode.substring(decode.indexOf("=") + 1) : "";
                    intent2.putExtra("address", substring);
                    intent2.putExtra("sms_body", substring2);
                    this.browserView.startActivity(intent2);
                } catch (Exception e) {
                    // If decoding or starting the SMS activity fails, the raw URI is offered to
                    // any app as a plain VIEW intent.
                    Intent intent3 = new Intent("android.intent.action.VIEW", parse);
                    intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.browserView.startActivity(intent3);
                }
            } else if (parse.getScheme().equalsIgnoreCase("tel")) {
                Intent intent4 = new Intent("android.intent.action.DIAL");
                intent4.setData(parse);
                this.browserView.startActivity(intent4);
            } else {
                // Any other scheme goes to whichever app handles it; if none does, the exception
                // is swallowed and the link is dropped.
                Intent intent5 = new Intent("android.intent.action.VIEW", parse);
                intent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.browserView.startActivity(intent5);
            }
        } catch (Exception e2) {
        }
        return true;
    }
}
