/*
 * Two callbacks that signal an open or a close transition.
 */
package io.melletec.android.callback;

/**
 * 切换监听器
 */
public interface ToggleListener {
    void onOpen();
    void onClose();
}
