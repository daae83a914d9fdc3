package io.melletec.android.data;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import io.melletec.android.utils.AppPrefs;
import io.melletec.android.widgets.CustomWebView;

/**
 * 网页（WebViewActivity）与 app 的桥，网页中以 window.android 调用：
 * getLoginId() 取登录用户的 id（手机号）；openTask(type) 打开任务事件对应的页面
 * （TaskEventManager.navigateToEvent，如 6 签到、5 与 19 百视通）。
 */
public class WebJsBridge {

    private final Activity activity;

    public WebJsBridge(Activity activity, CustomWebView webView) {
        this.activity = activity;
    }

    @JavascriptInterface
    public String getLoginId() {
        return AppPrefs.getInstance().getLoginPhone();
    }

    /** Called on a thread of the web view; the screen opens on the main thread. */
    @JavascriptInterface
    public void openTask(final int eventType) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    TaskEventManager.navigateToEvent(activity, eventType);
                }
            }
        });
    }
}
