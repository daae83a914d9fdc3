package cn.com.qualezo.sdk.model;

/**
 * The init config of an ad slot: its ad id, the request URL part (ru), the slot's parameter (pk),
 * its validity in seconds (mv) and its display config (mj). It is cached per slot until it expires.
 */
public final class AdInfo2 {
    private final String adId;
    private final String requestUrl;
    private final String adParam;
    private final long validSeconds;
    private final String config;
    private final long createdAt = System.currentTimeMillis();
    private boolean brandMode;

    public AdInfo2(String adId, String requestUrl, String adParam, String validity, String config) {
        this.adId = adId;
        this.requestUrl = requestUrl;
        this.adParam = adParam;
        long seconds;
        try {
            seconds = Long.parseLong(validity.trim());
        } catch (Exception e) {
            seconds = 0;
        }
        this.validSeconds = seconds;
        this.config = config;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - createdAt > validSeconds * 1000;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdParam() {
        return adParam;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getConfig() {
        return config;
    }

    public void setBrandMode() {
        brandMode = true;
    }
}
