package io.melletec.android.bean;

import java.util.List;

/**
 * 好折扣商品详情：名称、详情、原价与折扣价、主图及其宽高、详情图、购买地址与优惠券地址。
 */
public class ShopGoodsBean {

    private String name;
    private String details;
    private String price;
    private String discountPrice;
    private String image;
    private String imageWidth;
    private String imageHigh;
    private List<DetailImageBean> detailImage;
    private String buyUrl;
    private String coupons;

    public String getName() {
        return name == null ? "" : name;
    }

    public String getDetails() {
        return details == null ? "" : details;
    }

    public String getPrice() {
        return price == null ? "" : price;
    }

    public String getDiscountPrice() {
        return discountPrice == null ? "" : discountPrice;
    }

    public String getImage() {
        return image == null ? "" : image;
    }

    public String getImageWidth() {
        return imageWidth;
    }

    public String getImageHigh() {
        return imageHigh;
    }

    public List<DetailImageBean> getDetailImage() {
        return detailImage;
    }

    public String getBuyUrl() {
        return buyUrl == null ? "" : buyUrl;
    }

    public String getCoupons() {
        return coupons == null ? "" : coupons;
    }

    /** 一张详情图。 */
    public static class DetailImageBean {

        private String imageurl;

        public String getImageurl() {
            return imageurl == null ? "" : imageurl;
        }
    }
}
