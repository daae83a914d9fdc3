/*
 * Callback for a click with no arguments, declaring only onClick.
 */
package io.melletec.android.callback;

/**
 * 点击事件监听器
 */
public interface ClickListener {
    void onClick();
}
