/*
 * Holds the code, message and extra text that InfoTask copies from tokenLogin.
 */
package com.lanvezo.app.login;

public final class ResultInfo {

    int code;
    String message;
    String extra;

    public ResultInfo() {
        super();
    }
}
