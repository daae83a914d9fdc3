package io.melletec.android.data;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付：用服务器下单返回的支付信息调起支付宝，结果（resultStatus 为 9000 表示成功）
 * 回到主线程交给 PayCallback。
 */
public class PayHelper {

    public interface PayCallback {
        void onPaySuccess();

        void onPayFailure();
    }

    private final Activity activity;
    private PayCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PayHelper(Activity activity, PayCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** Pays the order; PayTask blocks until the payment ends, so it runs on its own thread. */
    public void pay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                final boolean paid = TextUtils.equals(result.get("resultStatus"), "9000");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (paid) {
                            callback.onPaySuccess();
                        } else {
                            callback.onPayFailure();
                        }
                    }
                });
            }
        }).start();
    }

    /** The screen goes away: a payment that ends later reports to nobody. */
    public void release() {
        callback = null;
    }
}
