/*
 * Entry point for fetching material. The constructor formats the shared static
 * FilePaths.materialDir in place with the device directory name. fetchMaterial returns null on the
 * main thread, because loading may download; on any other thread it delegates to MaterialCache.
 */
package cn.com.qualezo.sdk.material;

import android.content.Context;
import android.os.Looper;

import cn.com.qualezo.sdk.model.MaterialInfo;
import cn.com.qualezo.sdk.util.FilePaths;
import cn.com.qualezo.sdk.common.DeviceUtil;
import cn.com.qualezo.sdk.common.Logger;

/**
 * 素材资源管理器
 *
 */
public final class MaterialManager {

    private Context context;

    public MaterialManager(Context context) {
        this.context = context;
        FilePaths.materialDir = String.format(FilePaths.materialDir, DeviceUtil.getDirName(this.context));
    }

    public final MaterialInfo fetchMaterial(String url) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Logger.error("运行线程异常，当前线程为主线程");
            return null;
        }
        return MaterialCache.loadMaterial(url, context);
    }

}
