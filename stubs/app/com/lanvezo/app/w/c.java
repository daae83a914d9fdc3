/*
 * Stand-in for the Java side of the native cache proxy (libblcodec, not public): where the
 * library reports, by the key of a proxy.
 */
package com.lanvezo.app.w;

import com.lanvezo.app.cache.PlayerCallback;

public final class c {
    public static PlayerCallback gCallback;
}
