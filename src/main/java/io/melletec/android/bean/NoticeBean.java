package io.melletec.android.bean;

/**
 * 公告栏的一条公告：详情的内容加一句摘要。
 */
public class NoticeBean extends NoticeDetailBean {

    private String summary;

    public String getSummary() {
        return summary == null ? "" : summary;
    }
}
