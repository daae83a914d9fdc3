/*
 * Configures Glide when it starts up. Decoded images prefer ARGB_8888, and the disk cache lives in
 * the directory from FileUtil.getImgDir() with a cap of 100,000,000 bytes.
 */
package com.lanvezo.sh.live.mini.library.net.util.image;

import android.content.Context;

import com.lanvezo.sh.live.mini.library.base.util.FileUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;

public class BestLiveGlideCache implements GlideModule {
    @Override
    public void registerComponents(Context context, Glide glide) {
        // register ModelLoaders here.
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Any exception is printed and swallowed. If resolving the directory fails, the decode
        // format may already be set while the disk cache stays at Glide's default.
        try {
            builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
            String imgCacheDirPath = FileUtil.getImgDir().getAbsolutePath();
            // Image disk cache limited to 100MB
            builder.setDiskCache(new DiskLruCacheFactory(imgCacheDirPath, 100000000));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
