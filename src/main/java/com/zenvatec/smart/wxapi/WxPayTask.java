package com.zenvatec.smart.wxapi;

import android.app.Activity;
import android.os.Handler;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenvatec.smart.vo.ReportInfo;

/**
 * Hands a recharge order that the server prepared for WeChat Pay to WeChat. WeChat reports the
 * payment to the server; messages for the user go to the message handler (what 101).
 */
public class WxPayTask {

    private final Activity activity;
    private final ReportInfo order;
    private final Handler dismissHandler;
    private final Handler messageHandler;

    public WxPayTask(Activity activity, ReportInfo order, Handler dismissHandler, Handler messageHandler) {
        this.activity = activity;
        this.order = order;
        this.dismissHandler = dismissHandler;
        this.messageHandler = messageHandler;
    }

    public void pay() {
        dismissHandler.sendEmptyMessage(0);
        IWXAPI api = WXAPIFactory.createWXAPI(activity, order.getHeader());
        api.registerApp(order.getHeader());
        if (!api.isWXAppInstalled()) {
            messageHandler.obtainMessage(101, "请先安装微信").sendToTarget();
            return;
        }
        PayReq request = new PayReq();
        request.appId = order.getHeader();
        request.partnerId = order.getDeviceCode();
        request.prepayId = order.getSerialNo();
        request.packageValue = order.getMode();
        request.nonceStr = order.getStartTime();
        request.timeStamp = order.getEndTime();
        request.sign = order.getStatus();
        if (!api.sendReq(request)) {
            messageHandler.obtainMessage(101, "微信支付启动失败").sendToTarget();
        }
    }
}
