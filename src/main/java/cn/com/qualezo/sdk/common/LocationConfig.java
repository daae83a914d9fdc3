package cn.com.qualezo.sdk.common;

/**
 * Whether the ad SDK may locate the device for its requests; off unless the host turns it on.
 */
public final class LocationConfig {

    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }
}
