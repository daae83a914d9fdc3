/*
 * Permission result callbacks keyed by request code; BaseActivity passes itself to
 * PermissionHelper.
 */
package io.melletec.android.callback;

/**
 * 运行时权限申请结果回调 (PermissionHelper)
 */
public interface TabListener {
    void onPermissionDenied(int requestCode);
    void onPermissionGranted(int requestCode);
}
