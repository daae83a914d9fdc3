/*
 * Per-request overrides: a null userAgent or a zero timeoutSeconds falls back to the defaults.
 */
package com.lanvezo.sh.live.mini.library.api;

public class RequestOptions {

    public String userAgent;

    public long timeoutSeconds;
}
