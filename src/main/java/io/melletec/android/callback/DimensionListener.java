/*
 * Receives a new width and height through onDimensionChanged.
 */
package io.melletec.android.callback;

/**
 * 尺寸变化回调
 */
public interface DimensionListener {
    void onDimensionChanged(int width, int height);
}
