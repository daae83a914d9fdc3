/*
 * Live-detail cache entry: text serves channel lookups, and values maps season-date keys for
 * DateListTask.
 */
package com.lanvezo.app.login;

import java.util.HashMap;

public final class TimedCache {

    long time;
    String text;
    HashMap values;

    public TimedCache() {
        super();
    }
}
