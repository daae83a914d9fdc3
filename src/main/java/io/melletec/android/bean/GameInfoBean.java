package io.melletec.android.bean;

/**
 * 一个游戏：名称、来源、网页游戏地址与安卓下载地址、推广模板。
 */
public class GameInfoBean {

    private String name;
    private String source;
    private String webGameUrl;
    private String androidDownloadUrl;
    private String eventId;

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
}
