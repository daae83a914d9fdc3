/*
 * Holder with no behavior that pairs a name string with a Marker reference.
 */
package com.lanvezo.app.login.model;

public final class ChannelEntry {
    public com.lanvezo.app.login.callback.Marker programInfo;
    public String name;
}
