/*
 * Receives InfoTask results: onEmpty when detail is non-empty, onError otherwise.
 */
package com.lanvezo.app.login.callback;

public interface ErrorCallback {

    void onError(int i, String s);

    void onEmpty();
}
