/*
 * Reports the start, success and failure of an operation as strings.
 */
package io.melletec.android.callback;

/**
 * 结果回调接口
 */
public interface ResultListener {
    void onSuccess(String result);
    void onFailure(String error);
    void onStart();
}
