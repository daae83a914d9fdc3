package cn.com.qualezo.sdk.model;

/**
 * The kind of an ad slot; its code goes into the requests.
 */
public enum AdType {
    Banner("banner"), Itst("itst"), FullScreen("fullscreen"), Focus("focus"), Video("video"), Audio("audio");

    private final String code;

    AdType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
