/*
 * Reports the position of a selected item through onItemSelected.
 */
package io.melletec.android.callback;

/**
 * 选项选择监听器
 */
public interface ItemSelectListener {
    void onItemSelected(int position);
}
