/*
 * Stand-in for Alipay's SDK (com.alipay.sdk.app.PayTask), a billing service that is not served:
 * no payment is made, so every order answers unpaid ("6001", the user left the payment) unless a
 * test's own call sets the next answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String nextStatus;

    public PayTask(Activity activity) {
    }

    /** For tests only: the result status of the next payV2 call, e.g. "9000" (paid). */
    public static void setNextResultStatusForTest(String status) {
        nextStatus = status;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", nextStatus == null ? "6001" : nextStatus);
        result.put("result", "");
        result.put("memo", nextStatus == null ? "用户中途取消" : "");
        nextStatus = null;
        return result;
    }
}
