/*
 * Screen that loads a URL into a CustomWebView with an optional title bar, a JavaScript bridge and
 * an optional share action. start packs the url, the title and the title-bar flag into the intent,
 * and parseIntent unpacks them. initView builds the title bar and finds the web view, and initData
 * attaches the bridge and opens the URL. The back key walks the web history first, and onDestroy
 * tears the web view down.
 */
package io.melletec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.TextView;

import io.melletec.android.R;
import io.melletec.android.data.WebJsBridge;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.utils.LinkUtils;
import io.melletec.android.utils.Logger;
import io.melletec.android.utils.ShareHelper;
import io.melletec.android.widgets.CustomWebView;

public class WebViewActivity extends BaseActivity implements CustomWebView.WebViewListener {

    private TextView shareButton;
    private String url = "";
    private String title = "";
    private boolean needTitleBar = true;
    private boolean smartIntent = false;
    private CustomWebView webView = null;

    public static void start(Context ctx, String url, String title) {
        start(ctx, url, title, true);
    }

    /**
     * A null context returns without starting anything. The extra keys must match those read in
     * parseIntent. smart_intent is never put here, so activities started through this method show
     * the plain title bar.
     */
    public static void start(Context ctx, String url, String title, boolean needTitleBar) {
        if (ctx == null) {
            return;
        }
        Intent intent = new Intent(ctx, WebViewActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("web_title", title);
        intent.putExtra("need_title_bar", needTitleBar);
        ctx.startActivity(intent);
    }

    @Override
    public void parseIntent(Intent intent) {
        if (intent != null) {
            url = intent.getStringExtra("web_url");
            title = intent.getStringExtra("web_title");
            needTitleBar = intent.getBooleanExtra("need_title_bar", true);
            smartIntent = intent.getBooleanExtra("smart_intent", false);
            Logger.error("web_title =" + title + "web_url=" + url);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void initView(View rootView) {
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));
        if (needTitleBar) {
            // The share variant reuses the title bar's right text view as a small button, capped
            // at 50 by 25 dp.
            if (smartIntent) {
                setupTitleBarWithRightText(title, "分享");
                shareButton = (TextView) findViewById(R.id.rightCLick);
                shareButton.setBackground(getResources().getDrawable(R.drawable.bg_bt_right_click));
                shareButton.setTextColor(getResources().getColor(R.color.white));
                shareButton.setMaxWidth(CommonUtils.dpToPx(50.0F));
                shareButton.setMaxHeight(CommonUtils.dpToPx(25.0F));

            } else {
                setupTitleBar(title);
            }
        }
        webView = (CustomWebView) findViewById(R.id.webview);
        webView.setOnWebViewListener(this);
    }

    @Override
    public void initData(Context ctx) {
        // The bridge is exposed to page scripts under the name android before the URL is opened.
        webView.addJavascriptInterface(new WebJsBridge(this, webView), "android");
        webView.openUrl(url);
    }

    @Override
    protected void isKeyboardVisible(View rootView) {
        super.isKeyboardVisible(rootView);
        int id = rootView.getId();
        if (id == R.id.rightCLick) {
            ShareHelper shareHelper = new ShareHelper(this);
            shareHelper.setShareIcon(R.drawable.icon_share_app);
            shareHelper.setWebUrl(LinkUtils.buildWechatAuthUrl(url, getSessionId()));
            shareHelper.setShareTitle("吃不到鸡没关系，最swag的福利送给你");
            shareHelper.setShareDescription("不做LYB，好友携手拿好礼。更有海淘精品等你免费来领取！");
            shareHelper.showShareDialog();
            Logger.error("web_shareUrl =" + shareHelper.getWebUrl());

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the web view has history, back navigates within it and returns without calling
        // super, so the activity stays open. Otherwise the key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Clears the clients, loads an empty page, clears the history and detaches the view from
        // its parent, and only then calls destroy. Nulling the field makes onKeyDown fall through
        // to the default afterwards.
        super.onDestroy();
        if (webView != null) {
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.removeAllViews();
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onPageLoaded(WebView webView) {
        if (TextUtils.isEmpty(title)) {
            String title = webView.getTitle();
            if (!TextUtils.isEmpty(title)) {
                setupTitleBar(title);
            }
        }
    }

    @Override
    public void onProgressUpdated(WebView webView, int progress) {

    }
}
