package cn.com.qualezo.sdk.show.bridge;

/**
 * What an ad view's page may ask of the app; the views keep one.
 */
public interface BridgeListener {
}
