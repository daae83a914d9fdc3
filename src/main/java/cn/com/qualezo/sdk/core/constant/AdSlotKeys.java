package cn.com.qualezo.sdk.core.constant;

/**
 * The keys of the player's two ad slots in the ad id list: the pre-roll and the pause ad.
 */
public final class AdSlotKeys {
    public static final String PRE_ROLL = "preroll";
    public static final String PAUSE = "pause";
}
