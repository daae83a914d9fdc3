package com.lanvezo.sh.live.mini.library.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.R;

/**
 * Shows a web page: EXTRA_WEB_PAGE_TYPE 1 the help, 2 the user agreement, 3 the privacy policy
 * (pages shipped with the module), 99 the page at EXTRA_URL. EXTRA_TITLE names it; with
 * EXTRA_AUTO_TITLE the page's own title is shown.
 */
public class CommonWebActivity extends BaseActivity {

    private static final String PAGES = "file:///android_asset/bestv_live/";

    @Override
    protected int getLayoutId() {
        return R.layout.bestv_activity_common_web;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView titleView = (TextView) findViewById(R.id.title);
        WebView webView = (WebView) findViewById(R.id.web_view);
        findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String title = getIntent().getStringExtra("EXTRA_TITLE");
        String url;
        switch (getIntent().getIntExtra("EXTRA_WEB_PAGE_TYPE", 99)) {
            case 1:
                url = PAGES + "help.html";
                title = "帮助";
                break;
            case 2:
                url = PAGES + "agreement.html";
                title = "用户协议";
                break;
            case 3:
                url = PAGES + "privacy.html";
                title = "隐私政策";
                break;
            default:
                url = getIntent().getStringExtra("EXTRA_URL");
                break;
        }
        final boolean autoTitle = getIntent().getBooleanExtra("EXTRA_AUTO_TITLE", false);
        titleView.setText(title == null ? "" : title);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (autoTitle && !TextUtils.isEmpty(view.getTitle())) {
                    titleView.setText(view.getTitle());
                }
            }
        });
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
