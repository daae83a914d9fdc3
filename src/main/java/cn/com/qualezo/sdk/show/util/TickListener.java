package cn.com.qualezo.sdk.show.util;

/**
 * Hears each tick of an AdTimer.
 */
public interface TickListener {
    void onTick();
}
