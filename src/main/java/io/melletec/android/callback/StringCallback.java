/*
 * Reports a String response, an error message, or a cancellation.
 */
package io.melletec.android.callback;

/**
 * 字符串回调接口
 */
public interface StringCallback {
    void onSuccess(String response);
    void onError(String error);
    void onCancel();
}
