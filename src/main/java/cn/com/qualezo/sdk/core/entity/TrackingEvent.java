package cn.com.qualezo.sdk.core.entity;

/**
 * The VAST tracking events the SDK reports.
 */
public enum TrackingEvent {
    creativeView, start, firstQuartile, midpoint, thirdQuartile, complete, closeLinear;

    /** null for an event the SDK doesn't report. */
    public static TrackingEvent fromString(String name) {
        for (TrackingEvent event : values()) {
            if (event.name().equals(name)) {
                return event;
            }
        }
        return null;
    }
}
