/*
 * Shows web pages inside the app with a thin progress bar laid over the top edge, all configured
 * once in initWebView. CustomWebViewClient reports page finish and phone numbers back here, the
 * chrome client drives the bar and forwards progress, and downloads are handed to
 * CommonUtils.openUrl. openUrl can replace the WebView cookie store before loading, either from a
 * given cookie string or from the OkHttp cookie jar for that URL, so cookie setup always precedes
 * loadUrl. Pages reach native code through a JavaScriptInterface exposed as "Android", and destroy
 * clears the shared callback listener.
 */
package io.melletec.android.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import io.melletec.android.R;
import io.melletec.android.callback.InputListener;
import io.melletec.android.callback.ResultListener;
import io.melletec.android.callback.WebPageListener;
import io.melletec.android.net.HttpClient;
import io.melletec.android.net.JavaScriptCallBackListener;
import io.melletec.android.net.JavaScriptInterface;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.utils.Logger;
import io.melletec.android.view.CustomWebViewClient;

import java.io.File;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Web界面显示控件
 */
public class CustomWebView extends WebView {
    /**
     * Height in pixels, since it is passed straight to the layout params.
     */
    private int progressHeight = 5; // 进度条高度
    private ProgressBar progressBar; // 进度条
    private JavaScriptInterface jsInterface = null; // JS接口
    private WebViewListener webViewListener;
    private CustomWebViewClient webViewClient;
    private Context context;

    /**
     * Only stops setProgress; the bar is still shown and hidden, and listeners still receive every
     * value.
     */
    private boolean progressSuppressed = false; // 是否抑制加载进度更新,默认不抑制

    /**
     * Shared by initWebView and clearWebCache, so the cleared directory is the one the WebView
     * caches into.
     */
    private final static String WEB_CACHE_PATH = "/WebCache"; // WebView cache路径,在 context.getCacheDir().getAbsolutePath() 后追加


    /**
     * Web view onPageFinished
     */
    public interface WebViewListener {
        /**
         * Called from the client's page-finished callback; onProgressUpdated gets every value,
         * including 100, whether or not progress is suppressed.
         */
        void onPageLoaded(WebView view);
        void onProgressUpdated(WebView webView, int progress);
    }

    public CustomWebView(Context context) {
        super(context);
        // Stored before initWebView because the dial, cookie and cache code all use this field
        // later.
        this.context = context;
        initWebView(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initWebView(context);
    }

    /**
     * 抑制页面加载中的进度更新
     */
    public void suppressProgress() {
        this.progressSuppressed = true;
    }

    /**
     * 初始化客户端
     *
     * @param context
     */
    private void initWebView(Context context) {

        // 初始化进度条
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The bar spans the full width at the top-left corner, progressHeight pixels tall.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, progressHeight);
        params.leftMargin = 0;
        params.topMargin = 0;
        progressBar.setLayoutParams(params);

        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.progress_horizontal);
        progressBar.setProgressDrawable(drawable);
        // Added as a child of the web view itself, so it is drawn over the page.
        addView(progressBar);

        // Used as the app cache path, despite the variable name.
        String dbPath = context.getCacheDir().getAbsolutePath() + WEB_CACHE_PATH;

        WebSettings settings = getSettings();
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(false);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(dbPath);
        settings.setGeolocationEnabled(true);

        settings.setSaveFormData(true);
        settings.setNeedInitialFocus(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        // File access stays on, but scripts in file URLs may not read other files or other
        // origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        settings.setLoadsImagesAutomatically(true);
        settings.setBlockNetworkImage(false);
        settings.setBlockNetworkLoads(false);

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDefaultFontSize(16);
        settings.setDefaultFixedFontSize(16);
        settings.setMinimumFontSize(8);
        settings.setMinimumLogicalFontSize(8);
        settings.setTextZoom(100);

        settings.setStandardFontFamily("sans-serif");
        settings.setSerifFontFamily("serif");
        settings.setSansSerifFontFamily("sans-serif");
        settings.setFixedFontFamily("monospace");
        settings.setCursiveFontFamily("cursive");
        settings.setFantasyFontFamily("fantasy");

        settings.setMediaPlaybackRequiresUserGesture(true);
        // HTTPS pages may still load some HTTP subresources in this mode.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        if (Build.VERSION.SDK_INT >= 23) {
            settings.setOffscreenPreRaster(false);
        }


        // 使用缓存
        if (CommonUtils.isNetworkConnected()) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else  {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }


        // Client类
        webViewClient = new CustomWebViewClient(context, this);

        webViewClient.setPageListener(new ResultListener() {
            @Override
            public void onStart() {

                CommonUtils.showShortToast("请安装手机QQ客户端");
            }

            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFailure(String result) {

            }
        });

        // Hides the bar when the page finishes, even if progress never reported 100.
        webViewClient.setPageFinishedListener(new WebPageListener() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(GONE);
                if (webViewListener != null) {
                    webViewListener.onPageLoaded(view);
                }
            }
        });

        webViewClient.setPhoneListener(new InputListener() {
            @Override
            public void onInput(String number) {
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                context.startActivity(intent);
            }
        });

        // 载入监听
        setWebViewClient(webViewClient);

        setWebChromeClient(new ProgressChromeClient());
        requestFocus();

        // 注册本地 JS 接口
        jsInterface = new JavaScriptInterface();
        // Page scripts reach the interface under this name, e.g. window.Android.
        addJavascriptInterface(jsInterface, "Android");

        // 注册JS监听,处理JS调用APP本地函数回调
        jsInterface.setCallBackListener(JavaScriptCallBackListener.getInstance(context));


        // 下载监听
        setDownloadListener(new FileDownloadListener());

    }

    @Override
    public void destroy() {
        super.destroy();
        JavaScriptCallBackListener.clear();
    }


    /**
     * 打开URL,不使用cookies
     *
     * @param url
     */
    public void openUrl(String url) {
        // Loads without touching the cookie store.
        openUrl(url, null, false);
    }

    /**
     * 打开URL,使用和同步cookies; <p/>
     * - cookies 不为空,覆盖current cookies; <br/>
     * - cookies 为空,从okhttp3 cookiesJar中按当前URL同步; <br/>
     *
     * @param url
     * @param cookies
     * @param cookiesEnabled
     */
    public void openUrl(String url, String cookies, boolean cookiesEnabled) {
        Logger.info("open url = " + ((url == null) ? "null" : url));
        // A null or empty URL is only logged and ignored.
        if (url == null || url.length() == 0) {
            return;
        }

        // 要在loadUrl前设置
        if (cookiesEnabled) {
            // 同步Cookies
            if (cookies != null) {
                // A non-null but empty cookie string makes setCookieString return early, so the
                // existing store is kept and the jar is not consulted.
                setCookieString(context, url, cookies);
            } else {
                // 从OkHttp3 CookieJar按、URL获取
                syncCookiesFromJar(context, url);
            }
        }

        // Runs after any cookie sync, so the first request already carries the cookies.
        loadUrl(url);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    /**
     * 设置Cookies
     *
     * @param context
     * @param url
     * @param cookies
     */
    @SuppressWarnings("deprecation")
    public void setCookieString(Context context, String url, String cookies) {

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cookies)) {
            return;
        }

        // Before Lollipop a CookieSyncManager must exist before the sync call below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }

        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);
        // Both removals clear cookies for every site, not just this URL, so afterwards the store
        // holds only the given cookies.
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();

        // Each piece is set as its own cookie, e.g. "a=1; b=2" becomes "a=1" and " b=2".
        String[] splitString = cookies.split(";");
        for (String cookie : splitString) {
            cookieManager.setCookie(url, cookie);
        }
        // Validate
        String newCookie = cookieManager.getCookie(url);
        Logger.info("newCookie = " + newCookie);

        // Persists the store; Lollipop and later use flush instead of the sync manager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    /**
     * 从okhttp3 Cookie jar同步Cookies
     *
     * @param context
     */
    public void syncCookiesFromJar(Context context, String url) {
        CookieManager cookieManager = CookieManager.getInstance();

        // Set cookies enabled
        cookieManager.setAcceptCookie(true);
        // The store is wiped before the jar is read, so a null result leaves it empty.
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();

        // The jar is asked for the cookies it would send on an OkHttp request to this URL.
        List<Cookie> cookies = HttpClient.getCookieJar().loadForRequest(HttpUrl.parse(url));
        if (cookies == null) {
            return;
        }

        StringBuilder cookieString = new StringBuilder();

        for (Cookie cookie : cookies) {
            // 每个Cookie单独设置
            cookieString.setLength(0);
            cookieString.append(String.format("%s=%s", cookie.name(), cookie.value()));
            cookieString.append(String.format(";domain=%s", cookie.domain()));
            cookieString.append(String.format(";path=%s", cookie.path()));

            cookieManager.setCookie(url, cookieString.toString());


            // Persists after every single cookie rather than once at the end.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }



        }
    }



    /**
     * 清理WEB Cache
     */
    public void clearWebCache() {
        String dbPath = context.getCacheDir().getAbsolutePath() + WEB_CACHE_PATH;
        File file = new File(dbPath);
        if (file.exists()) {
            deleteRecursively(file);
        }
    }

    /**
     * Helper 清理Cache文件
     *
     * @param fileOrDirectory
     */
    public void deleteRecursively(File fileOrDirectory) {
        if (!fileOrDirectory.exists()) {
            Logger.error("delete file no exists " + fileOrDirectory.getAbsolutePath());
            return;
        }

        // Files are deleted directly; directories are emptied depth-first and then removed by the
        // final delete.
        if (fileOrDirectory.isFile()) {
            fileOrDirectory.delete();
        } else if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteRecursively(files[i]);
            }
        }
        fileOrDirectory.delete();
    }


    public void setOnWebViewListener(WebViewListener webViewListener) {
        this.webViewListener = webViewListener;
    }

    /**
     * Webview进度监听
     */
    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView webView, int progress) {

            // 进度条处理
            if (progress == 100) {
                webView.getTitle();

                progressBar.setVisibility(GONE);
            } else {
                if (progressBar.getVisibility() == GONE) {
                    progressBar.setVisibility(VISIBLE);
                }

                // 未抑制时更新进度
                if (!progressSuppressed) {
                    progressBar.setProgress(progress);
                }
            }

            // Listeners see every value, even while bar updates are suppressed.
            if (webViewListener != null) {
                webViewListener.onProgressUpdated(webView, progress);
            }

            super.onProgressChanged(webView, progress);
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            // Android 6.0 以下
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                    // Handle the error
                    view.loadUrl("about:blank");
                }
            }
        }


        // 询问用户是否授予网页定位权限
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin,
                                                       final GeolocationPermissions.Callback callback) {
            // The dialog cannot be cancelled, so the user must answer; the last argument false
            // means the choice is not remembered and the page asks again next time.
            new AlertDialog.Builder(getContext())
                    .setMessage(origin + " 请求获取您的位置信息")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }




    /**
     * 文件下载监听
     */
    private class FileDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            // The WebView never downloads by itself; the URL is handed to CommonUtils.openUrl.
            CommonUtils.openUrl(context, url);
        }
    }

}
