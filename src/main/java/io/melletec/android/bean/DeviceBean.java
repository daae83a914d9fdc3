package io.melletec.android.bean;

/**
 * 一个广告位：图片、点击打开的链接、广告位置与推广模板。
 */
public class DeviceBean {

    private String id;
    private String image;
    private String url;
    private String location;
    private String eventId;

    public String getId() {
        return id == null ? "" : id;
    }

    public String getImage() {
        return image == null ? "" : image;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public String getLocation() {
        return location == null ? "" : location;
    }

    public String getEventId() {
        return eventId == null ? "" : eventId;
    }
}
