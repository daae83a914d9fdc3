package io.melletec.android.bean;

/**
 * 兑换折扣券的结果。
 */
public class BuyDiscountBean extends BaseMessageBean {

    private boolean result;

    public boolean isResult() {
        return result;
    }
}
