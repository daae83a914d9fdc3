package io.melletec.android.bean;

import java.util.Map;

/**
 * 支付宝支付结果（payV2 返回的 resultStatus，9000 为成功）。
 */
public class PayResult {

    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
