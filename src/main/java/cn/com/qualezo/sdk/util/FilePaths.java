package cn.com.qualezo.sdk.util;

/**
 * Where the ad SDK is: the last known position (sent as lct) and the folder of its materials
 * (a format that MaterialManager fills with the app's folder).
 */
public final class FilePaths {
    public static double latitude = 0;
    public static double longitude = 0;
    public static String materialDir = "%s/mplus_material";
}
