/*
 * Plain stand-in for Umeng share (com.umeng.socialize), which is not served. The app shares to
 * WeChat only, and WeChat is not installed here: a share answers onError on the main thread, and
 * the share board shows nothing.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private UMWeb web;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        return this;
    }

    public void open(ShareBoardConfig config) {
        Log.d("ShareAction", "share board: no platform is installed");
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public void share() {
        Log.d("ShareAction", "share " + (web == null ? "" : web.toUrl()) + " to " + platform + ": not installed");
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    callback.onError(platform, new IllegalStateException(platform + " is not installed")));
        }
    }
}
