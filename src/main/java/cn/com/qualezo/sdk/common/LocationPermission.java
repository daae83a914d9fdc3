package cn.com.qualezo.sdk.common;

import android.content.Context;

import cn.com.qualezo.sdk.helper.PermissionUtil;

public final class LocationPermission {

    public static boolean isGranted(Context context) {
        return PermissionUtil.isAvailable(context);
    }
}
