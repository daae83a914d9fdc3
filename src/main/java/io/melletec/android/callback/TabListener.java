package io.melletec.android.callback;

/**
 * 标签页切换回调
 */
public interface TabListener {
    /**
     * BaseActivity implements both with empty bodies.
     */
    void onTabSelected(int position);
    void onTabReselected(int position);
}
