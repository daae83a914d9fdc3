package io.melletec.android.bean;

/**
 * 一条阅读内容（资讯、小说或漫画）：标题、名称、摘要、图片、作者、来源与详情地址。
 */
public class DriverContentBean {

    private String id;
    private String title;
    private String name;
    private String contentAbstract;
    private String imgUrl;
    private String author;
    private String source;
    private String detailLink;
    private String detailUrl;

    public String getId() {
        return id == null ? "" : id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getContentAbstract() {
        return contentAbstract == null ? "" : contentAbstract;
    }

    public String getImgUrl() {
        return imgUrl == null ? "" : imgUrl;
    }

    public String getAuthor() {
        return author == null ? "" : author;
    }

    public String getSource() {
        return source == null ? "" : source;
    }

    public String getDetailLink() {
        return detailLink == null ? "" : detailLink;
    }

    public String getDetailUrl() {
        return detailUrl == null ? "" : detailUrl;
    }
}
