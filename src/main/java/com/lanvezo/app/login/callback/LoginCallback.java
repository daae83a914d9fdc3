package com.lanvezo.app.login.callback;

/**
 * Declares no methods; the login manager only keeps one.
 */
public interface LoginCallback {
}
