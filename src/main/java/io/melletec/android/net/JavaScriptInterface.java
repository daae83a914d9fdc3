/*
 * Exposes methods that JavaScript in a WebView can call; btnCallback closes the current page when
 * it is a WebViewActivity. Such calls arrive on a WebView background thread, so work that touches
 * an Activity is posted to mHandler.
 */
package io.melletec.android.net;

import android.app.Activity;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import io.melletec.android.activity.WebViewActivity;
import io.melletec.android.application.App;
import io.melletec.android.callback.JsCallback;
import io.melletec.android.utils.Logger;

/**
 * <p>类描述：与H5交互时的操作类<br>
 * <p>类功能说明：与H5交互时的操作类<br>
 */
public class JavaScriptInterface {
    /**
     * Handler() binds to the Looper of the creating thread, so this object must be built on the
     * main thread for posted work to run there.
     */
    private Handler mHandler = new Handler();
    private JsCallback callBackListener;

    @JavascriptInterface
    public void returnJS(String jsonStr) {

    }

    @JavascriptInterface
    public void btnCallback(String jsonStr) {
        Logger.info("btnCallback()");
        // 结束当前页面
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                //执行关闭当前页面
                Activity currentActivity = App.getInstance().getCurrentActivity();
                if (currentActivity != null && !currentActivity.isFinishing()) {
                    // Only a WebViewActivity is finished; any other current page stays open.
                    if (App.getInstance().getCurrentActivity() instanceof WebViewActivity) {
                        currentActivity.finish();
                    }
                }
            }
        });

    }

    public JsCallback getCallBackListener() {
        return callBackListener;
    }

    public void setCallBackListener(JsCallback callBackListener) {
        this.callBackListener = callBackListener;
    }

    @JavascriptInterface
    public void callQQ(String qqnumber) {

    }


}
