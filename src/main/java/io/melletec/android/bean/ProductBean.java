package io.melletec.android.bean;

/**
 * 奖品：名称、说明、图标与图片、原价与价格（0 为免费领取），链接类奖品的地址。
 */
public class ProductBean {

    private String name;
    private String desc;
    private String icon;
    private String image;
    private float originalPrice;
    private float price;
    private String url;

    public String getName() {
        return name == null ? "" : name;
    }

    public String getDesc() {
        return desc == null ? "" : desc;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public String getImage() {
        return image == null ? "" : image;
    }

    public float getOriginalPrice() {
        return originalPrice;
    }

    public float getPrice() {
        return price;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }
}
