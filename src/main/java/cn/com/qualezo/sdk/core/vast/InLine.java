package cn.com.qualezo.sdk.core.vast;

import java.util.List;

import cn.com.qualezo.sdk.core.entity.BaseConfig;

/**
 * The InLine part of a VAST ad: its system, title, impression URLs and creatives.
 */
public final class InLine {
    private String version;
    private String adSystem;
    private String adTitle;
    private List<String> impressions;
    private List<BaseConfig> creatives;

    public void setVersion(String version) { this.version = version; }
    public void setAdSystem(String adSystem) { this.adSystem = adSystem; }
    public void setAdTitle(String adTitle) { this.adTitle = adTitle; }
    public List<String> getImpressions() { return impressions; }
    public void setImpressions(List<String> impressions) { this.impressions = impressions; }
    public List<BaseConfig> getCreatives() { return creatives; }
    public void setCreatives(List<BaseConfig> creatives) { this.creatives = creatives; }
}
