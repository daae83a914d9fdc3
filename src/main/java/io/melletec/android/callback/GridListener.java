/*
 * Reports changes in grid span count and orientation, plus retry requests.
 */
package io.melletec.android.callback;

/**
 * 网格布局监听器
 */
public interface GridListener {
    void onGridSpanChanged(int spanCount, int orientation);
    void onRetry();
}
