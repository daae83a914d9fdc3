/*
 * Delivers entered text as a single String through onInput.
 */
package io.melletec.android.callback;

/**
 * 输入回调
 */
public interface InputListener {
    void onInput(String text);
}
