package cn.com.qualezo.sdk.util;

public final class SdkConfig {

    /** The landing page shows its back, forward and close bar. */
    public static boolean isToolbarEnabled() {
        return true;
    }
}
