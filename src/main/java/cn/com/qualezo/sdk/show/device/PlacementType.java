package cn.com.qualezo.sdk.show.device;

/**
 * Where an ad page is placed: inline in the app's layout or over it.
 */
public enum PlacementType {
    inline, interstitial
}
