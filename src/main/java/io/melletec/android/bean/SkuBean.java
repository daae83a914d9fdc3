package io.melletec.android.bean;

/**
 * 商品的一个规格：编号、价格与原价（元）。
 */
public class SkuBean {

    private String skuNo;
    private float price;
    private float originPrice;

    public String getSkuNo() {
        return skuNo == null ? "" : skuNo;
    }

    public float getPrice() {
        return price;
    }

    public float getOriginPrice() {
        return originPrice;
    }
}
