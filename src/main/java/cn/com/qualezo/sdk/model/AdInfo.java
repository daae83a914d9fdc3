package cn.com.qualezo.sdk.model;

import java.util.HashMap;
import java.util.List;

/**
 * One ad of a response, as JsonAdParser and the VAST parser fill it: its type (kept as closeUrl),
 * brand flag, id, click action (type), click URL (title), layout, position (lbs) and click area,
 * its tracking URLs by event code and its materials.
 */
public final class AdInfo {
    private String closeUrl;
    private String brand;
    private String adId;
    private int type;
    private String title;
    private String errorMsg;
    private String shareUrl;
    private String imageUrl;
    private String videoUrl;
    private String trackUrl;
    private String description;
    private String clickUrl;
    private String landingUrl;
    private String downloadUrl;
    private String impressionUrl;
    private String ext;
    private boolean shown;
    private boolean closed;
    private HashMap<Integer, List<String>> extras = new HashMap<Integer, List<String>>();
    private List<AdMaterial> imageList;

    public String getCloseUrl() { return closeUrl; }
    public void setCloseUrl(String closeUrl) { this.closeUrl = closeUrl; }
    public String getBrand() { return brand; }
    public void setBrand(String brand) { this.brand = brand; }
    public String getAdId() { return adId; }
    public void setAdId(String adId) { this.adId = adId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public void setErrorMsg(String errorMsg) { this.errorMsg = errorMsg; }
    public void setShareUrl(String shareUrl) { this.shareUrl = shareUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public void setTrackUrl(String trackUrl) { this.trackUrl = trackUrl; }
    public void setDescription(String description) { this.description = description; }
    public void setClickUrl(String clickUrl) { this.clickUrl = clickUrl; }
    public void setLandingUrl(String landingUrl) { this.landingUrl = landingUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    /** The slot the ad was requested for. */
    public void setImpressionUrl(String impressionUrl) { this.impressionUrl = impressionUrl; }
    public void setExt(String ext) { this.ext = ext; }
    /** The ad may also be shown outside the app (outside = 1). */
    public void markShown() { this.shown = true; }
    /** A VAST ad, which has no click area. */
    public void close() { this.closed = true; }
    public HashMap<Integer, List<String>> getExtras() { return extras; }
    public void setExtras(HashMap<Integer, List<String>> extras) { this.extras = extras; }
    public List<AdMaterial> getImageList() { return imageList; }
    public void setImageList(List<AdMaterial> imageList) { this.imageList = imageList; }
}
