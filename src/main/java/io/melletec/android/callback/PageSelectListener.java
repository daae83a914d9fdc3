/*
 * Reports the selected page position through onPageSelected2.
 */
package io.melletec.android.callback;

/**
 * 页面选择回调
 */
public interface PageSelectListener {
    void onPageSelected2(int position);
}
