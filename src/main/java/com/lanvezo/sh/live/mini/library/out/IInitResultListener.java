package com.lanvezo.sh.live.mini.library.out;

/**
 * SDK初始化
 */
public interface IInitResultListener {

    /**
     * SDK初始成功
     */
    void onSuccess();

    /**
     * SDK初始失败
     * @param reason 失败原因
     */
    void onFailed(String reason);
}
