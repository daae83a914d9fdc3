/*
 * Holder with no logic for a title, an untyped list of entries and a ChannelCallback.
 */
package com.lanvezo.app.login.model;

import java.util.ArrayList;

public final class ChannelList {
    public com.lanvezo.app.login.callback.ChannelCallback channelInfo;
    public String title;
    public ArrayList entries;
}
