/*
 * Delivers scroll deltas dx and dy through onScrolled.
 */
package io.melletec.android.callback;

/**
 * 滚动回调
 */
public interface ScrollListener {
    void onScrolled(int dx, int dy);
}
