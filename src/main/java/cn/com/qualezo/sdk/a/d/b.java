package cn.com.qualezo.sdk.a.d;

/**
 * The keys of the player's two ad slots in the ad id list: the pre-roll (a) and the pause ad (b).
 */
public final class b {
    public static final String a = "preroll";
    public static final String b = "pause";
}
