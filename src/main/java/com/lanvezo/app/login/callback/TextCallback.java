/*
 * Receives TextTask play text through onText, or onEmpty when that text is null or empty.
 */
package com.lanvezo.app.login.callback;

public interface TextCallback {

    void onText(String s);

    void onEmpty();
}
