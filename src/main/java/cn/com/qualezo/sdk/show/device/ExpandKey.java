package cn.com.qualezo.sdk.show.device;

/**
 * The properties an ad page may set for its expanded view.
 */
public enum ExpandKey {
    width, height, useCustomClose
}
