/*
 * Holder with no logic for an int code, two message strings and an ErrorCallback reference.
 */
package com.lanvezo.app.login.model;

import com.lanvezo.app.login.callback.ErrorCallback;

public final class ErrorResponse {
    public ErrorCallback errorInfo;
    public int code;
    public String detail;
    public String errorMessage;
}
