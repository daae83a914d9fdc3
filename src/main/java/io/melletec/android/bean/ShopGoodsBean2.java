package io.melletec.android.bean;

/**
 * 好折扣列表中的一个商品：编号、名称、简介、图片、原价与折扣价、优惠券地址。
 */
public class ShopGoodsBean2 {

    private String goodsNumber;
    private String name;
    private String summary;
    private String image;
    private String price;
    private String discountPrice;
    private String coupons;

    public String getGoodsNumber() {
        return goodsNumber == null ? "" : goodsNumber;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getSummary() {
        return summary == null ? "" : summary;
    }

    public String getImage() {
        return image == null ? "" : image;
    }

    public String getPrice() {
        return price == null ? "" : price;
    }

    public String getDiscountPrice() {
        return discountPrice == null ? "" : discountPrice;
    }

    public String getCoupons() {
        return coupons == null ? "" : coupons;
    }
}
