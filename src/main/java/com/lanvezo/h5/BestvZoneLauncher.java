package com.lanvezo.h5;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lanvezo.app.view.VideoViewShell;
import com.lanvezo.h5.activity.BestvZoneWebActivity;
import com.lanvezo.h5.listener.DoneListener;
import com.lanvezo.h5.listener.LoadListener;
import com.lanvezo.tracker.TrackerSdk;

/**
 * 加载h5页面launcher
 */

public class BestvZoneLauncher {

    // 默认地址
    public static final String DEFAULT_URL = "https://zone.example/h5/index.html";

    /**
     * Process-wide singleton, created lazily on the first getInstance call and shared by the
     * launcher and both activities.
     */
    private static BestvZoneLauncher instance;

    private LoadListener pageCallback;

    BestvZoneWebActivity zoneActivity;

    // A done listener whose web activity had not registered when the delayed opener ran.
    DoneListener pendingDoneListener;

    private BestvZoneLauncher() {
    }

    public static BestvZoneLauncher getInstance() {
        if (instance == null) {
            instance = new BestvZoneLauncher();
        }
        return instance;
    }

    /**
     * The context is not used; this returns the same instance as getInstance().
     */
    public static BestvZoneLauncher getInstance(final Context ctx) {
        if (instance == null) {
            instance = new BestvZoneLauncher();
        }
        return instance;
    }

    /**
     * application oncreate call
     *
     * @param ctx 上下文对象
     */
    public static void init(final Context ctx) {
        if (ctx == null) {
            throw new NullPointerException("context params is null");
        } else {
            // The shell and tracker are set up only while the shell reports it is not initialized,
            // so once it completes, repeat calls do nothing. Using the application context keeps
            // no activity alive.
            if (!VideoViewShell.IsInitializedComplete()) {
                VideoViewShell.InitShellApplicationContext(ctx.getApplicationContext(), new ShellInitListener());
                TrackerSdk.init(ctx.getApplicationContext());

            }
        }
    }

    /**
     * 加载默认地址
     *
     * @param ctx          上下文对象
     * @param pageCallback 页面监听
     */
    public void open(final Context ctx, final DoneListener pageCallback) {
        openUrl(ctx, DEFAULT_URL, pageCallback, "");
    }

    /**
     * 加载默认地址
     *
     * @param ctx          上下文对象
     * @param pageCallback 页面监听
     * @param type         url扩展参数m的值
     */
    public void open(final Context ctx, final DoneListener pageCallback, final String type) {
        openUrl(ctx, DEFAULT_URL, pageCallback, type);
    }

    public void openUrl(final Context ctx, final String url, final DoneListener pageCallback) {
        openUrl(ctx, url, pageCallback, "");
    }

    /**
     * 加载指定url
     *
     * @param ctx          上下文对象
     * @param url          url地址
     * @param pageCallback 页面监听
     * @param type         url扩展参数m的值
     */
    public void openUrl(final Context ctx,
                        final String url, final DoneListener pageCallback, final String type) {
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("url param is null");
        }
        if (ctx == null) {
            throw new NullPointerException("context param is null");
        }
        // Appends m=type with the right separator. With type "a", ".../index.html" becomes
        // ".../index.html?m=a", ".../p?x=1" becomes ".../p?x=1&m=a", and ".../p?" becomes
        // ".../p?m=a". An empty type leaves the url unchanged.
        String load_url = url;
        if (!TextUtils.isEmpty(type)) {
            if (!url.endsWith("?")) {
                if (!url.contains("?")) {

                    load_url += "?";

                } else {
                    load_url += "&";
                }
            }
            load_url += "m=" + type;
        }

        // The activity does not exist yet when launch returns, so the done listener is attached
        // 500 ms later, or when the activity registers if that is later. An earlier activity's
        // registration is dropped first. This must run on a thread with a Looper, because new
        // Handler() binds to it.
        zoneActivity = null;
        BestvZoneWebActivity.launch(ctx, load_url);
        (new Handler()).postDelayed(new DelayedPageOpener(this, pageCallback), 500);
    }

    public void setZoneActivity(BestvZoneWebActivity zoneActivity) {
        this.zoneActivity = zoneActivity;
        if (zoneActivity != null && pendingDoneListener != null) {
            zoneActivity.setDoneListener(pendingDoneListener);
            pendingDoneListener = null;
        }
    }

    /**
     * 设置页面回调
     *
     * @param pageCallback 页面回调
     */
    public void setPageCallback(LoadListener pageCallback) {
        // BestvVideoPlayActivity reads this to signal onStart; it is cleared when the web activity
        // is destroyed.
        this.pageCallback = pageCallback;
    }

    /**
     * 清除页面回调
     */
    public void clearPageCallback() {
        this.pageCallback = null;
    }

    /**
     * 获取页面回调
     *
     * @return 页面回调
     */
    public LoadListener getPageCallback() {
        return pageCallback;
    }

}
