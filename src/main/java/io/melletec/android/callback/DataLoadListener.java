/*
 * Typed callback for loaded data, failures with a code, and page loads.
 */
package io.melletec.android.callback;

/**
 * 数据加载监听器接口定义
 */
public interface DataLoadListener<T> {
    void onResult(T data, String message);
    void onFailed(int errorCode, String errorMessage);
    void onLoaded(int page, String params);
}
