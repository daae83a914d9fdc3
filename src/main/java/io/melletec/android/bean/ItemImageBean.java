package io.melletec.android.bean;

/**
 * 商品的一张图片。
 */
public class ItemImageBean {

    private String url;

    public String getUrl() {
        return url == null ? "" : url;
    }
}
