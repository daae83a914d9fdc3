/*
 * Code and message pair returned by requestGuestLogin and read by StateTask.
 */
package com.lanvezo.app.login;

public final class StatusResult {

    int code;
    String message;

    public StatusResult() {
        super();
    }
}
