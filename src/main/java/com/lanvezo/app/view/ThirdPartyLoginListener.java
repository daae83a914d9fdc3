/*
 * Turns the outcome of a login call into a ThirdPartyResult for the stored callback. onEmpty sets
 * VIP on the shared beanThirdPart instance and reports code 0 with a fixed message. onError passes
 * its code and message through unchanged. When no callback was given, neither method does
 * anything, and the VIP flag is left as it was.
 */
package com.lanvezo.app.view;

import com.lanvezo.app.login.bean.beanThirdPart;
import com.lanvezo.app.login.callback.ErrorCallback;

final class ThirdPartyLoginListener implements ErrorCallback {
    ThirdPartyCallBack callBack;

    private ThirdPartyLoginListener(ThirdPartyCallBack thirdPartyCallBack) {
        this.callBack = thirdPartyCallBack;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    ThirdPartyLoginListener(ThirdPartyCallBack thirdPartyCallBack, byte b) {
        this(thirdPartyCallBack);
    }

    @Override
    public final void onEmpty() {
        if (callBack != null) {
            beanThirdPart.getInstance().setVip(true);
            ThirdPartyResult thirdPartyResult = new ThirdPartyResult();
            thirdPartyResult.retCode = 0;
            thirdPartyResult.retMsg = "登陆成功";
            callBack.Result(thirdPartyResult);
        }
    }

    @Override
    public final void onError(int i, String str) {
        if (callBack != null) {
            ThirdPartyResult thirdPartyResult = new ThirdPartyResult();
            thirdPartyResult.retCode = i;
            thirdPartyResult.retMsg = str;
            callBack.Result(thirdPartyResult);
        }
    }
}
