/*
 * Mirrors the login listener for logout. onEmpty clears VIP on the shared beanThirdPart instance
 * and reports code 0 with a fixed message, and onError forwards the given code and message. With a
 * null callback both methods do nothing, so the VIP flag also stays as it was.
 */
package com.lanvezo.app.view;

import com.lanvezo.app.login.bean.beanThirdPart;
import com.lanvezo.app.login.callback.LiveRateCallback;

final class ThirdPartyLogoutListener implements LiveRateCallback {
    ThirdPartyCallBack callBack;

    public ThirdPartyLogoutListener(ThirdPartyCallBack thirdPartyCallBack) {
        this.callBack = thirdPartyCallBack;
    }

    @Override
    public final void onEmpty() {
        if (callBack != null) {
            beanThirdPart.getInstance().setVip(false);
            ThirdPartyResult thirdPartyResult = new ThirdPartyResult();
            thirdPartyResult.retCode = 0;
            thirdPartyResult.retMsg = "登出成功";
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
