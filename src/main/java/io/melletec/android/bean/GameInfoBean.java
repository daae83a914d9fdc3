package io.melletec.android.bean;

/**
 * 一个游戏：名称、标题与介绍、图标与大图、来源、类别（1 下载、2 网页）、网页游戏地址与安卓下载地址、推广模板。
 */
public class GameInfoBean {

    private String name;
    private String source;
    private String webGameUrl;
    private String androidDownloadUrl;
    private String eventId;
    private String title;
    private String description;
    private String iconUrl;
    private String bigImageUrl;
    private int nature;

    public String getName() {
        return name == null ? "" : name;
    }

    public String getSource() {
        return source == null ? "" : source;
    }

    public String getWebGameUrl() {
        return webGameUrl == null ? "" : webGameUrl;
    }

    public String getAndroidDownloadUrl() {
        return androidDownloadUrl == null ? "" : androidDownloadUrl;
    }

    public String getEventId() {
        return eventId == null ? "" : eventId;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getIconUrl() {
        return iconUrl == null ? "" : iconUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl == null ? "" : bigImageUrl;
    }

    public int getNature() {
        return nature;
    }
}
