package com.lanvezo.app.view;

import com.lanvezo.app.login.bean.beanThirdPart;
import com.lanvezo.app.login.callback.ErrorCallback;

/**
 * Callback implementation for third-party login result.
 */
final class LoginResultCallback implements ErrorCallback {

    /** Callback for function results. */
    ThirdPartyCallBack callBack;

    /**
     * Creates a new LoginResultCallback with the given callback.
     * @param callback the callback for results
     */
    private LoginResultCallback(ThirdPartyCallBack callback) {
        callBack = callback;
    }

    /**
     * The byte parameter is ignored; it only forwards to the private constructor.
     */
    LoginResultCallback(ThirdPartyCallBack callback, byte unused) {
        this(callback);
    }

    /**
     * Called when login succeeds; marks the user as VIP.
     */
    @Override
    public final void onEmpty() {
        // With a null callback nothing happens, including the VIP flag update.
        if (callBack != null) {
            beanThirdPart.getInstance().setVip(true);
            ThirdPartyResult result = new ThirdPartyResult();
            // retCode 0 means success; failures carry the SDK's error code.
            result.retCode = 0;
            result.retMsg = "登陆成功";
            callBack.Result(result);
        }
    }

    /**
     * Called when login fails with an error.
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
