package io.melletec.android.bean;

/**
 * 积分充值档位：到账积分、价格（元）与赠送积分。
 */
public class RechargeProduct {

    private String productId;
    private int point;
    private float price;
    private int givingPoint;

    public String getProductId() {
        return productId == null ? "" : productId;
    }

    public int getPoint() {
        return point;
    }

    public float getPrice() {
        return price;
    }

    public int getGivingPoint() {
        return givingPoint;
    }
}
