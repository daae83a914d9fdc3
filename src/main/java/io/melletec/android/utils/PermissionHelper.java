/*
 * Handles runtime permission requests for one Activity or Fragment at a time, through a single
 * process-wide instance. attach stores the host and listener on that instance and validates the
 * host. requestPermissions2 either reports success at once or asks the host for the permissions
 * still missing. The host must forward its permission result to handleResult, which reports to the
 * listener and, on denial, offers the app settings screen. Because host and callback are shared, a
 * later attach replaces an earlier caller's, and release clears both, so host-based methods must
 * run between attach and release.
 */
package io.melletec.android.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import io.melletec.android.callback.TabListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请
 */
@TargetApi(value = Build.VERSION_CODES.JELLY_BEAN)
public class PermissionHelper {

    /**
     * Ready-made permission groups to pass as the permissions argument.
     */
    public static final String[] LOCATION_STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    public static final String[] CAMERA_STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    public static final String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] CONTACTS_PERMISSIONS = new String[]{
            Manifest.permission.READ_CONTACTS
    };

    public static final String[] PHONE_STATE_PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE
    };

    public static final String[] MEDIA_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    public static final String[] INSTALL_PERMISSIONS = new String[]{
            Manifest.permission.REQUEST_INSTALL_PACKAGES
    };

    /**
     * Shared by every user of the singleton and overwritten by each attach.
     */
    private Object host = null;
    private TabListener callback = null;

    /**
     * The instance is created when InstanceHolder is first used, and class initialization makes
     * that creation happen once.
     */
    private static class InstanceHolder{
        private static final PermissionHelper INSTANCE = new PermissionHelper();
    }

    public static final PermissionHelper attach(Object host, TabListener callback){
        // The fields are stored before checkHost runs, so a host that is rejected stays stored
        // when the exception propagates.
        InstanceHolder.INSTANCE.host = host;
        InstanceHolder.INSTANCE.callback = callback;
        InstanceHolder.INSTANCE.checkHost(host);
        return InstanceHolder.INSTANCE;
    }

    public static void release() {
        if(InstanceHolder.INSTANCE != null) {
            InstanceHolder.INSTANCE.host = null;
            InstanceHolder.INSTANCE.callback = null;
        }
    }

    /**
     * 请求权限
     * 1. 判断是否需要申请权限，无需申请 则通知授权成功 {@link #hasPermissions(String[])}
     * 2. 找到permissions中所有未被授权的项
     * 3. 请求未被授权的项
     *
     * @param permissions List of permissions
     * @param requestCode requestCode Overrides onRequestPermissionsResult
     */
    public void requestPermissions2(String[] permissions, int requestCode) {
        // Below API 23 hasPermissions is always true, so the listener hears "granted" with no
        // system prompt.
        if (hasPermissions(permissions)) {
            notifyGranted(requestCode);
        } else {
            List<String> permissionList = findDeniedPermissions(permissions);
            // The caller's requestCode is passed through unchanged, so the host can match the
            // result and forward it to handleResult.
            requestFromHost(host, permissionList.toArray(new String[permissionList.size()]), requestCode);
        }
    }

    /**
     * 判断权限组permissions中是否都已经授权
     *
     * @param permissions List of permissions
     * @return boolean
     */
    public boolean hasPermissions(String[] permissions) {
        // There are no runtime permissions before API 23, so every permission counts as held.
        if (!isMarshmallowOrLater()) {// 23之前默认是有权限的
            return true;
        }
        // 23及以上才有运行时权限，如果权限列表中存在一个未授权 则 没有权限
        for (String permission : permissions) {
            // A single missing permission makes the whole group fail.
            if (ContextCompat.checkSelfPermission(getActivity2(host), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void handleResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The result fails if any entry is not PERMISSION_GRANTED. For example {0, 0} counts as
        // granted and {0, -1} as denied, and an empty array counts as granted.
        if (allGranted(grantResults)) {
            notifyGranted(requestCode);
        } else {
            // The dialog is shown on every denial, before the denial callback runs.
            showRationaleDialog();
            notifyDenied(requestCode);
        }
    }

    /**
     * 遍历permissions,如果当前权限组中存在未被授权的项 或者 需要显示授权理由，则添加到permissionList中
     *
     * @param permissions List of permissions
     * @return List of denied permissions
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> permissionList = new ArrayList<>();
        for (String perm : permissions) {
            // A permission is requested again if it is not granted or if the system says a
            // rationale should be shown.
            if (ContextCompat.checkSelfPermission(getActivity2(host), perm) != PackageManager.PERMISSION_GRANTED
                    || shouldShowRationale(getActivity2(host), perm)) {
                permissionList.add(perm);
            }
        }
        return permissionList;
    }

    /**
     * PERMISSION_DENIED , -1 , 没有权限
     * PERMISSION_GRANTED , 0 , 已授权 {@link PackageManager#PERMISSION_GRANTED}
     *
     * @param grantResults 授权结果
     * @return 是否授权
     */
    private boolean allGranted(int[] grantResults) {
        for (int granted : grantResults) {
            if (granted != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 授权失败，显示授权理由弹窗
     */
    private void showRationaleDialog() {
        // The negative button only lets the dialog close; the positive button opens the app
        // settings screen.
        new AlertDialog.Builder(getActivity2(host))
                .setTitle("警告")
                .setMessage("需要必要的权限才可以正常使用该功能，您已拒绝获得该权限。\n如果需要重新授权，您可以点击“确定”按钮进入系统设置进行授权")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                }).show();
    }

    /**
     * 通知权限申请结果
     *
     * @param requestCode 请求权限时传入的requestCode
     */
    private void notifyDenied(int requestCode) {
        if (callback != null){
            callback.onPermissionDenied(requestCode);
        }
    }

    /**
     * 通知权限申请结果
     *
     * @param requestCode 请求权限时传入的requestCode
     */
    private void notifyGranted(int requestCode) {
        if (callback != null) {
            callback.onPermissionGranted(requestCode);
        }
    }

    /**
     * 跳转到当前app的应用设置信息界面
     */
    private void openAppSettings() {
        Intent mIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:<name>" URI opens the details page for this app specifically.
        mIntent.setData(Uri.parse("package:" + getActivity2(host).getPackageName()));
        getActivity2(host).startActivity(mIntent);
    }

    private void checkHost(@Nullable Object host) {
        if (host == null) {
            throw new NullPointerException("Activity or Fragment should not be null");
        }
        // A support Fragment or an Activity is always accepted. A platform Fragment is accepted
        // only when the running device is API 23 or later, so on API 22 it throws
        // IllegalArgumentException.
        final boolean isActivity = host instanceof Activity;
        final boolean isSupportFragment = host instanceof Fragment;
        final boolean isAppFragment = host instanceof android.app.Fragment;
        final boolean isMinSdkM = Build.VERSION.SDK_INT >= 23;

        if (!(isSupportFragment || isActivity || (isAppFragment && isMinSdkM))) {
            if (isAppFragment) {
                throw new IllegalArgumentException(
                        "Target SDK needs to be greater than 23 if caller is android.app.Fragment");
            } else {
                throw new IllegalArgumentException("Caller must be an Activity or a Fragment.");
            }
        }
    }

    private boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 返回Activity
     *
     * @param host Activity或Fragment
     * @return Activity
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static Activity getActivity2(@NonNull Object host) {
        // The support Fragment is tested first, and any other host is cast to Activity. checkHost
        // guarantees one of these three types.
        if (host instanceof Fragment) {
            return ((Fragment) host).getActivity();
        } else if (host instanceof android.app.Fragment) {
            return ((android.app.Fragment) host).getActivity();
        } else {
            return (Activity) host;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestFromHost(@NonNull Object host,
                                 @NonNull String[] perms,
                                 int requestCode) {
        // Fragments request through their own method, so the result reaches the fragment's
        // onRequestPermissionsResult and not the activity's.
        if (host instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) host, perms, requestCode);
        } else if (host instanceof android.support.v4.app.Fragment) {
            Fragment mFragment = (Fragment) host;
            mFragment.requestPermissions(perms, requestCode);
        } else if (host instanceof android.app.Fragment) {
            android.app.Fragment mFragment = (android.app.Fragment) host;
            mFragment.requestPermissions(perms, requestCode);
        }
    }

    /**
     * 是否需要显示权限申请理由
     *
     * @param host       Activity或Fragment
     * @param permission 权限名
     * @return boolean 需要显示申请理由
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean shouldShowRationale(@NonNull Object host, @NonNull String permission) {
        // A support-library Fragment host matches neither instanceof test below and gets false, so
        // for it only a real denial adds a permission.
        if (host instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) host, permission);
        } else if ((host instanceof android.app.Fragment)) {
            android.app.Fragment mFragment = (android.app.Fragment) host;
            return mFragment.shouldShowRequestPermissionRationale(permission);
        } else if ((host instanceof android.app.Fragment)) {
            android.app.Fragment mFragment = (android.app.Fragment) host;
            return mFragment.shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }

}
