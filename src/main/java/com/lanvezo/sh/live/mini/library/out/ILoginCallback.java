package com.lanvezo.sh.live.mini.library.out;

/**
 * 登录接口回调
 */
public interface ILoginCallback {

    /**
     * 需要登录时回调，登录成功则使用{@link BesTVLiveMiniStart#loginSucceeded(android.content.Context, String)}通知BesTV Live SDK
     */
    void onLogin();
}
