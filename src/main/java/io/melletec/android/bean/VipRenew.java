package io.melletec.android.bean;

/**
 * 百视通会员产品：时长（timeType 1 天、2 月）、价格（元）、所需积分与赠送的代金券面值。
 */
public class VipRenew {

    private String productId;
    private String productDesc;
    private int time;
    private int timeType;
    private float price;
    private int point;
    private int deductiblePrice;

    public String getProductId() {
        return productId == null ? "" : productId;
    }

    public String getProductDesc() {
        return productDesc == null ? "" : productDesc;
    }

    public int getTime() {
        return time;
    }

    public int getTimeType() {
        return timeType;
    }

    public float getPrice() {
        return price;
    }

    public int getPoint() {
        return point;
    }

    public int getDeductiblePrice() {
        return deductiblePrice;
    }
}
