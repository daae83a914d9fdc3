/*
 * Reports a view and whether it has become visible.
 */
package io.melletec.android.callback;

import android.view.View;

/**
 * 可见性变化回调
 */
public interface VisibilityListener {
    void onVisibilityChanged(View view, boolean visible);
}
