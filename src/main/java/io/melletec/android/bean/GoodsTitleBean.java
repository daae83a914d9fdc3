package io.melletec.android.bean;

/**
 * 好折扣的一个商品分类：名称、简介、图片与分类编号。
 */
public class GoodsTitleBean {

    private String title;
    private String summary;
    private String imageUrl;
    private String type;

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getSummary() {
        return summary == null ? "" : summary;
    }

    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    public String getType() {
        return type == null ? "" : type;
    }
}
