/*
 * Starts a payment for a product through either the WeChat or the Alipay SDK. createOrder posts
 * the product and pay type to the server, then routes the returned order data by pay type. Pay
 * type 2 goes to sendWxPayRequest, which fills a PayReq and hands it to the IWXAPI. Pay type 1
 * goes to parseAliOrder, which copies the data into an AliOrderDetailModel and calls startAliPay.
 * The Alipay result comes back later as a Message on the supplied Handler, so all three
 * constructor values must be set before any call.
 */
package com.lanvezo.sh.live.mini.library.operation.vip;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.lanvezo.sh.live.mini.library.api.BesTVHttpClient;
import com.lanvezo.sh.live.mini.library.base.util.LogUtil;
import com.lanvezo.sh.live.mini.library.base.util.SimpleToastUtil;
import com.lanvezo.sh.live.mini.library.base.view.dialog.LoadingDialog2;
import com.lanvezo.sh.live.mini.library.bean.payment.AliOrderDetailModel;
import com.lanvezo.sh.live.mini.library.bean.payment.TeamOrderModel;
import com.lanvezo.sh.live.mini.library.net.ResultCallback;
import com.lanvezo.sh.live.mini.library.net.util.JsonUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

public class OrderPayer {

    public Activity activity;
    /**
     * If this is null, sendReq throws, and the catch in sendWxPayRequest shows the parse-failure
     * toast.
     */
    public IWXAPI wxApi;

    /**
     * Receives the Alipay result map as a Message whose what is 1, so its owner must handle that
     * code; the message is handled on the Handler's looper thread, not on the pay thread.
     */
    public Handler handler;

    public OrderPayer(Activity activity, IWXAPI wxApi, Handler handler) {
        this.activity = activity;
        this.wxApi = wxApi;
        this.handler = handler;
    }

    /**
     * Runs payV2 on a new thread because it only returns once the Alipay flow ends, and it returns
     * that result map. This method returns immediately, and the outcome arrives only through the
     * handler. A null detail shows a toast and starts nothing.
     */
    public void startAliPay(final AliOrderDetailModel detail) {
        if (detail == null) {
            SimpleToastUtil.showToast(activity, "支付订单为空");
            return;
        }

        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(detail.genPayInfo(), true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Copies each order field one-to-one into an AliOrderDetailModel and starts the Alipay flow.
     * The try covers only the copying and the thread start, so an exception thrown later inside
     * payV2 on the worker thread is not caught here.
     */
    public void parseAliOrder(TeamOrderModel.DataBean dataBean) {
        if (dataBean == null) {
            SimpleToastUtil.showToast(activity, "订单为空");
            return;
        }

        // The flag and reason change only in the catch, so the finally block shows a toast only
        // after an exception; on success it shows nothing.
        boolean parseSuccess = true;
        String parseFailReason = null;
        try {
            AliOrderDetailModel detail = new AliOrderDetailModel();
            detail.setOutTradeNo(dataBean.getOut_trade_no());
            detail.setPayType(dataBean.getPayType());
            detail.setTotalFee(dataBean.getTotal_fee());
            detail.setSubject(dataBean.getSubject());
            detail.setBody(dataBean.getBody());
            detail.setPartner(dataBean.getPartner());
            detail.setSeller(dataBean.getSeller());
            detail.setPrivatePem(dataBean.getPrivate_pem());
            detail.setPublicPem(dataBean.getPublic_pem());
            detail.setReturnUrl(dataBean.getReturn_url());
            detail.setNotifyUrl(dataBean.getNotify_url());

            startAliPay(detail);
        } catch (Exception e) {
            parseSuccess = false;
            parseFailReason = "接口解析异常";
            LogUtil.logDebug("ReqCreateTeamOrder", "reqCreateOrder#onPostExecute#parseAliOrder catch exception:" +  e.getMessage());
        }finally {
            if (!parseSuccess) {
                SimpleToastUtil.showToast(activity, parseFailReason);
            }
        }
    }

    /**
     * Shows a loading dialog and posts payType and packageId (sent as productId) to
     * user/createOrder; both callbacks dismiss the dialog before anything else. The captured
     * payType picks the SDK, and any value other than 1 or 2 parses the response and then does
     * nothing.
     */
    public void createOrder(String packageId, final int payType) {
        LoadingDialog2.show(activity, "加载中...", 3);
        Map<String, String> params = new HashMap<>();
        params.put("payType", String.valueOf(payType));
        params.put("productId", packageId);
        BesTVHttpClient.post("user/createOrder", params, null, null, 2, new ResultCallback() {
            @Override
            public void onHandleResult(int code, String response) {
                LoadingDialog2.dismiss();
                if (code == 200) {
                    TeamOrderModel model = JsonUtil.fromJson(response, TeamOrderModel.class);
                    // A 200 response whose body does not parse, or that has no data, is treated
                    // like a failed request.
                    if (model == null || model.getData() == null) {
                        SimpleToastUtil.showToast(activity, "请求失败.");
                        return;
                    } else {
                        TeamOrderModel.DataBean dataBean = model.getData();

                        if (payType == 2) {
                            sendWxPayRequest(dataBean);
                        }else if (payType == 1) {
                            parseAliOrder(dataBean);
                        }
                    }
                }else {
                    SimpleToastUtil.showToast(activity, "请求失败.");
                }
            }

            @Override
            public void onHandleFailed() {
                LoadingDialog2.dismiss();
                SimpleToastUtil.showToast(activity, "网络错误");
            }
        });
    }

    /**
     * Maps the server fields onto a WeChat PayReq and sends it. The boolean from sendReq is only
     * logged, so the user sees no message when it is false; only an exception produces a toast.
     */
    public void sendWxPayRequest(TeamOrderModel.DataBean dataBean) {
        if (dataBean == null) {
            SimpleToastUtil.showToast(activity, "订单为空");
            return;
        }

        boolean parseSuccess = true;
        String parseFailReason = null;
        try {
            PayReq req = new PayReq();

            req.appId = dataBean.getAppid();
            req.partnerId = dataBean.getPartnerid();
            req.prepayId = dataBean.getPrepayid();
            req.nonceStr = dataBean.getNoncestr();
            req.timeStamp = dataBean.getTimestamp();
            req.packageValue = dataBean.getPackages();
            req.sign = dataBean.getSign();
            req.extData = "app data";

            boolean requestResult = wxApi.sendReq(req);
            LogUtil.logDebug("ReqCreateTeamOrder", requestResult ? "发送微信请求成功":"发送微信请求失败");
        } catch (Exception e) {
            parseSuccess = false;
            parseFailReason = "接口解析异常";
            LogUtil.logDebug("ReqCreateTeamOrder", "reqCreateOrder#onPostExecute#parseWxOrder catch exception:" +  e.getMessage());
        }finally {
            if (!parseSuccess) {
                SimpleToastUtil.showToast(activity, parseFailReason);
            }
        }

    }
}
