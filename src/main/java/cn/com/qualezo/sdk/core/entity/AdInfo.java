package cn.com.qualezo.sdk.core.entity;

import java.util.List;

/**
 * 创意信息
 */
public final class AdInfo {

    /**
     * Setters store the given values and lists by reference, null included; getters return the
     * same list objects, so changes by callers show here.
     */
    private String summary; // 描述
    private String title; // 标题
    private String url; // 点击Url
    /**
     * Lists are raw; element types are not checked here.
     */
    private List images; // 图片列表
    private List videos; // 视频列表

    public final List getImages() {
        return images;
    }

    /**
     * @param summary
     *            The summary to set.
     */
    public final void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * @param title
     *            The title to set.
     */
    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * @param url
     *            The url to set.
     */
    public final void setUrl(String url) {
        this.url = url;
    }

    /**
     * @param images
     *            The images to set.
     */
    public final void setImages(List images) {
        this.images = images;
    }

    /**
     * @param videos
     *            The videos to set.
     */
    public final void setVideos(List videos) {
        this.videos = videos;
    }

    public final List getVideos() {
        return videos;
    }

}
