/*
 * Plain holder for a title, a numeric code and a message.
 */
package com.lanvezo.app.login;

public final class ErrorInfo {

    public String title;
    public int code;
    public String message;

    public ErrorInfo() {
        super();
    }
}
