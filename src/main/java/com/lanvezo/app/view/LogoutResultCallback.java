package com.lanvezo.app.view;

import com.lanvezo.app.login.bean.beanThirdPart;
import com.lanvezo.app.login.callback.LiveRateCallback;

/**
 * Callback implementation for third-party logout result.
 */
final class LogoutResultCallback implements LiveRateCallback {

    /** Callback for function results. */
    ThirdPartyCallBack callBack;

    /**
     * Creates a new LogoutResultCallback with the given callback.
     * @param callback the callback for results
     */
    public LogoutResultCallback(ThirdPartyCallBack callback) {
        callBack = callback;
    }

    /**
     * Called when logout is successful.
     */
    @Override
    public final void onEmpty() {
        // With a null callback nothing happens, including clearing the VIP flag.
        if (callBack != null) {
            beanThirdPart.getInstance().setVip(false);
            ThirdPartyResult result = new ThirdPartyResult();
            // retCode 0 means success; failures carry the SDK's error code.
            result.retCode = 0;
            result.retMsg = "登出成功";
            callBack.Result(result);
        }
    }

    /**
     * Called when logout fails with an error.
     * @param errorCode the error code
     * @param errorMessage the error message
     */
    @Override
    public final void onError(int errorCode, String errorMessage) {
        if (callBack != null) {
            ThirdPartyResult result = new ThirdPartyResult();
            result.retCode = errorCode;
            result.retMsg = errorMessage;
            callBack.Result(result);
        }
    }
}
