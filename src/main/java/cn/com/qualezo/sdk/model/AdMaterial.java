package cn.com.qualezo.sdk.model;

import java.util.HashMap;
import java.util.List;

import cn.com.qualezo.sdk.show.controller.MaterialConstants;

/**
 * One material of an ad: its type (id), URL (imageUrl), click URL (sign), text (videoUrl), size,
 * duration in seconds, click action (level) and tracking URLs by event code. Once downloaded,
 * title holds the local path and htmlContent the page that shows it. The smallest material
 * orders first.
 */
public final class AdMaterial implements Comparable<AdMaterial> {
    private String id;
    private String imageUrl;
    private String sign;
    private String videoUrl;
    private int width;
    private int height;
    private int duration;
    private int clickCount;
    private int showCount;
    private int level;
    private String title;
    private double ratio;
    private String htmlContent;
    private boolean loaded;
    private HashMap<Integer, List<String>> extras = new HashMap<Integer, List<String>>();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }
    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public void setClickCount(int clickCount) { this.clickCount = clickCount; }
    public void setShowCount(int showCount) { this.showCount = showCount; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public void setRatio(double ratio) { this.ratio = ratio; }
    public String getHtmlContent() { return htmlContent; }
    public void setHtmlContent(String htmlContent) { this.htmlContent = htmlContent; }
    public void markLoaded() { this.loaded = true; }
    public boolean isLoaded() { return loaded; }
    public boolean hasVideo() { return MaterialConstants.videoExtensions.contains(id); }
    public HashMap<Integer, List<String>> getExtras() { return extras; }
    public void setExtras(HashMap<Integer, List<String>> extras) { this.extras = extras; }

    @Override
    public int compareTo(AdMaterial other) {
        return Long.compare((long) width * height, (long) other.width * other.height);
    }
}
