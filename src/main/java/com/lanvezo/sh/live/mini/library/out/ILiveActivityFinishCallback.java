package com.lanvezo.sh.live.mini.library.out;

/**
 * 关闭LiveActivity回调
 */
public interface ILiveActivityFinishCallback {

    /**
     * 页面退出回调
     */
    void onFinish();
}
