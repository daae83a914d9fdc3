/*
 * Shows a web page in a WebView, with the URL from the "landing_url" extra of the starting Intent
 * and the title text from its "title" extra. setupWebView sets JavaScript, zoom, caching and
 * encoding before the page loads. The back button steps back through the WebView history and
 * finishes the activity only when no earlier page remains.
 */
package com.zenvatec.smart.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenvatec.smart.R;

public class LandingActivity extends Activity {

    WebView webView;
    TextView titleText;
    TextView pageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);


        webView=(WebView)findViewById(R.id.landing_webView);
        titleText=(TextView)findViewById(R.id.tv_landing_title);
        pageText=(TextView)findViewById(R.id.tv_p_page);


        Intent intent=getIntent();
        String url=intent.getStringExtra("landing_url");
        String title=intent.getStringExtra("title");
        setupWebView(webView,title,url);



    }
    private void setupWebView(WebView webView,String title,String url) {

        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);//设置此属性，只支持双击缩放，缩小
        webSettings.setSupportZoom(true);               //设置支持缩放
        webSettings.setBuiltInZoomControls(true);       //设置原生控制缩放按钮
        webSettings.setDisplayZoomControls(false);//添加此句可以去掉页面左下角的放大缩小按钮
        // Uses a cached copy of a page when one exists, even an expired one, and loads from the
        // network otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式

        // show a local error page if the web page could not be found
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("","Html Page Onload End ！");
            }
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Only an errorCode equal to 404 loads the bundled error page; other errors are
                // ignored.
                if(errorCode==404){
                    Log.d("","Html Page Onload Error ！");
                    view.loadUrl("file:///android_assets/error_handle.html");
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {

                if (progress < 100) {
                    String progress1 = progress + "%";
                }
            }
        });


        // A missing extra leaves the title empty and loads a null URL.
        titleText.setText(title);
        webView.loadUrl(url);
    }

    public void previouspage(View view) {

    }

    public void refupage(View view) {
        // Reloads the current page with the cache mode set above.
        webView.reload();
    }

    public void landing_back(View view) {
        // Resets the cache mode before going back, so the earlier page can come from the cache.
        if (webView.canGoBack()== true) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.goBack();
        } else {
            finish();
        }
    }



    public void close(View view) {
        finish();
    }

}
