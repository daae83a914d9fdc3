/*
 * BaseActivity calls onRefresh2 to load and onRefreshComplete after hiding the spinner.
 */
package io.melletec.android.callback;

/**
 * 刷新回调接口
 */
public interface RefreshListener {
    void onRefresh2();
    void onRefreshComplete();
}
