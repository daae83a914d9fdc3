package io.melletec.android.bean;

/**
 * 楼层里的一个广告：图片地址与点击打开的页面。
 */
public class AdvertisementsBean {

    private int id;
    private String url;
    private String location;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public String getLocation() {
        return location == null ? "" : location;
    }
}
