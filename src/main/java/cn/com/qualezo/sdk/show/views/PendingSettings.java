/*
 * Mutable holder for a width, height, duration, autoplay and mute settings and an action that are
 * waiting to be applied; every field starts as null, meaning not set.
 */
package cn.com.qualezo.sdk.show.views;

public final class PendingSettings {
    Integer pendingWidth;
    Integer pendingHeight;
    Integer pendingDuration;
    Boolean autoPlay;
    Boolean muted;
    Runnable pendingAction;

    public PendingSettings() {
        pendingWidth = null;
        pendingHeight = null;
        pendingDuration = null;
        autoPlay = null;
        muted = null;
        pendingAction = null;
    }
}
