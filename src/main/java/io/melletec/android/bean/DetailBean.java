package io.melletec.android.bean;

/**
 * 列表中的一行：标题与内容。
 */
public class DetailBean {

    private String title;
    private String content;

    public DetailBean() {
    }

    public DetailBean(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
