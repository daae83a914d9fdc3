/*
 * Hosts a web exchange page in a WebView and turns custom "cardpay" links from that page into
 * native exchange screens. Links starting with http load in the WebView. A cardpay link is decoded
 * and split on "::", then opens CardAndSecretExchangeActivity for type 1 or CardExchangeActivity
 * for type 0, passing the intro URL and partner. When either screen returns RESULT_OK, this
 * activity also finishes with RESULT_OK. JavaScript is turned off while the screen is paused and
 * back on when it resumes, and the WebView is destroyed in onDestroy.
 */
package com.lanvezo.sh.live.mini.library.operation.exchange;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.base.BaseActivity;
import com.lanvezo.sh.live.mini.library.base.util.FileUtil;
import com.lanvezo.sh.live.mini.library.base.util.LogUtil;

import java.lang.reflect.Field;
import java.net.URLDecoder;

public class ExchangePortActivity extends BaseActivity {
    private static final String TAG = ExchangePortActivity.class.getSimpleName();
    private WebView webView;
    private Button leftButton;
    private TextView titleView;
    private ImageButton leftImageButton;
    private ImageButton rightButton;

    /**
     * These request codes tell the two exchange screens apart in startActivityForResult, though
     * onActivityResult handles both the same way.
     */
    private final int cardExchangeRequestCode = 1;
    private final int cardAndSecretRequestCode = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.bestv_activity_exchangeport;
    }


    /**
     * Sets up only the title bar: it hides the text buttons and shows the back image, which
     * finishes this screen.
     */
    private void hideBackNavigation() {
        leftButton = findViewById(R.id.left);
        titleView = findViewById(R.id.title);
        leftImageButton = findViewById(R.id.leftImage);
        rightButton = findViewById(R.id.right);

        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        titleView.setText("Acme会员兑换");

        leftImageButton.setVisibility(View.VISIBLE);
        leftImageButton.setImageResource(R.drawable.bestv_back);
        leftImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExchangePortActivity.this.finish();
            }
        });
    }

    /**
     * Must run before loadUrl in onCreate, since webView is only assigned here. The database and
     * app cache paths both point at FileUtil.getWebViewDir().
     */
    private void initWebView() {
        webView = (WebView) findViewById(R.id.web_view);

        // 设置 WebView 缓存路径
        webView.getSettings().setDatabasePath(FileUtil.getWebViewDir().toString());
        webView.getSettings().setAppCachePath(FileUtil.getWebViewDir().toString());
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.requestFocus();
        webView.setBackgroundColor(0); // 设置背景颜色 透明
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops loading any page that reports a certificate error instead of
                // continuing.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view,
                                                    String url) {

                // Returning false lets the WebView itself load any URL starting with "http", which
                // includes https.
                if (url.startsWith("http")) {
                    return false;
                }

                try {
                    // The link is URL-decoded as UTF-8 before parsing, so an encoded "::" in it
                    // still splits.
                    String utf8Url = URLDecoder.decode(url, "UTF-8");
                    LogUtil.logDebug(TAG, "MyWebViewClient shouldOverrideUrlLoading load utf8 url:" + utf8Url);

                    // scheme协议格式：cardpay::类型=1次卡密兑换；类型=0直接次卡兑换::跳转URL::partner
                    // 例如：cardpay::1::http://xxx.xxx.xxx::xxxxxxxxxx
                    String[] scheme = utf8Url.split("::");
                    if (scheme.length < 3) {
                        return true;
                    }

                    if (!scheme[0].equalsIgnoreCase("cardpay")) {
                        return true;
                    }

                    String partner = "";
                    if (scheme.length > 3) {
                        partner = scheme[3];
                    }

                    String cardType = scheme[1];
                    // A type other than 1 or 0 opens nothing, but the link is still consumed.
                    if (cardType.equalsIgnoreCase("1")) {  // 次卡密兑换
                        Intent intent = new Intent(ExchangePortActivity.this, CardAndSecretExchangeActivity.class);
                        intent.putExtra("EXCHANGE_INTRO_URL", scheme[2]);
                        intent.putExtra("partner", partner);
                        startActivityForResult(intent, cardAndSecretRequestCode);
                    } else if (cardType.equalsIgnoreCase("0")) {  // 直接次卡兑换
                        Intent intent = new Intent(ExchangePortActivity.this, CardExchangeActivity.class);
                        intent.putExtra("EXCHANGE_INTRO_URL", scheme[2]);
                        intent.putExtra("partner", partner);
                        startActivityForResult(intent, cardExchangeRequestCode);
                    }
                } catch (Exception e) {
                    // A decoding error is printed, and the link is still consumed by the return
                    // below.
                    e.printStackTrace();
                }

                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
    }

    /**
     * Hides, empties and destroys the WebView, then nulls the field. The static callback is
     * cleared even when webView was already null.
     */
    private void releaseWebView() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        clearWebViewConfigCallback();
    }

    // Clears the static config callback that keeps a reference to the destroyed WebView.
    private void clearWebViewConfigCallback() {
        // Below API 16 the field is reached through WebView's mWebViewCore and its mBrowserFrame;
        // from 16 on it is read directly from android.webkit.BrowserFrame. Any reflection failure,
        // such as a missing class or field, is ignored.
        int version = Build.VERSION.SDK_INT;

        try {
            Field field = null;
            if (version < 16) {
                field = WebView.class.getDeclaredField("mWebViewCore");
                field = field.getType().getDeclaredField("mBrowserFrame");
                field = field.getType().getDeclaredField("sConfigCallback");
            } else {
                field = Class.forName("android.webkit.BrowserFrame")
                        .getDeclaredField("sConfigCallback");
                if (field == null) {
                    return;
                }
            }
            field.setAccessible(true);
            // A static field needs no instance, so the target is null.
            field.set(null, null);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case cardExchangeRequestCode:
            case cardAndSecretRequestCode:
                // Passes a successful exchange back to this screen's own caller; a cancel or any
                // other result keeps the exchange page open.
                if (RESULT_OK == resultCode) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideBackNavigation();
        initWebView();
        webView.loadUrl("https://exchange.example/live/LiveExchangeport.html");
    }

    @Override
    public void onDestroy() {
        releaseWebView();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Scripts stop running while the screen is paused; onResume turns them back on.
        webView.getSettings().setJavaScriptEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.getSettings().setJavaScriptEnabled(true);
    }

}
