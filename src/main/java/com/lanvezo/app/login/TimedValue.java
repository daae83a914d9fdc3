/*
 * Play-info cache entry; TextTask reads only its text field.
 */
package com.lanvezo.app.login;

import java.util.HashMap;

public final class TimedValue {

    long time;
    String text;
    HashMap values;

    public TimedValue() {
        super();
    }
}
