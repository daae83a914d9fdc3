package cn.com.qualezo.sdk.show.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

import cn.com.qualezo.sdk.common.Logger;

/**
 * The SDK's pictures, from the app's assets (mplus_*.png, mplus_loading.gif). Each is null when
 * the asset is missing.
 */
public final class AssetLoader {

    public static InputStream loadAsset(Context context, String name) {
        try {
            return context.getAssets().open(name);
        } catch (Exception e) {
            Logger.error("asset " + name + ": " + e);
            return null;
        }
    }

    public static Bitmap loadBitmap(Context context, String name) {
        InputStream in = loadAsset(context, name);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static Drawable loadBackground(Context context, String name) {
        Bitmap bitmap = loadBitmap(context, name);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }
}
