/*
 * Reports width and height changes, plus a separate ready signal.
 */
package io.melletec.android.callback;

/**
 * 大小变化监听器
 */
public interface SizeListener {
    void onSizeChanged(int width, int height);
    void onReady();
}
