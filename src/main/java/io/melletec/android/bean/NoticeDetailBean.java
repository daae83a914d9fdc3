package io.melletec.android.bean;

/**
 * 一条公告详情：文字，或带封面（noticeUrl）的视频。
 */
public class NoticeDetailBean {

    private String noticeTile;
    private String content;
    private String noticeDate;
    private String image;
    private String noticeUrl;
    private String videoUrl;

    public String getNoticeTile() {
        return noticeTile == null ? "" : noticeTile;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public String getNoticeDate() {
        return noticeDate == null ? "" : noticeDate;
    }

    public String getImage() {
        return image == null ? "" : image;
    }

    public String getNoticeUrl() {
        return noticeUrl == null ? "" : noticeUrl;
    }

    public String getVideoUrl() {
        return videoUrl == null ? "" : videoUrl;
    }
}
