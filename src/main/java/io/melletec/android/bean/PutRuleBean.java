package io.melletec.android.bean;

/**
 * 积分提现档位：提现金额（元）与消耗的积分。
 */
public class PutRuleBean {

    private String productId;
    private int price;
    private int point;

    public String getProductId() {
        return productId == null ? "" : productId;
    }

    public int getPrice() {
        return price;
    }

    public int getPoint() {
        return point;
    }
}
