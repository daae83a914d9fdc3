package com.zenvatec.smart.pay;

import java.util.Map;

/**
 * What Alipay's payV2 answers; resultStatus "9000" means paid.
 */
public class PayResult2 {

    private final String resultStatus;

    public PayResult2(Map<String, String> rawResult) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
