/*
 * Holder with no logic for an int status, a message and a LiveRateCallback.
 */
package com.lanvezo.app.login.model;

import com.lanvezo.app.login.callback.LiveRateCallback;

public final class StatusResponse {
    public LiveRateCallback statusInfo;
    public int status;
    public String statusMessage;
}
