/*
 * Holder with public mutable fields and no behavior: a user name, a token, a message, an untyped
 * channel list and a SeasonCallback.
 */
package com.lanvezo.app.login.model;

import java.util.ArrayList;

public final class AuthResponse {
    public com.lanvezo.app.login.callback.SeasonCallback authInfo;
    public String userName;
    public String token;
    public ArrayList channels;
    public String message;
}
