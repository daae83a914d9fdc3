package io.melletec.android.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 按给定的宽或高等比缩放图片；另一边为 0 时按比例算出。
 */
public class ScaleBitmapTransformation extends BitmapTransformation {

    private final int width;
    private final int height;

    public ScaleBitmapTransformation(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int targetWidth = width;
        int targetHeight = height;
        if (targetWidth <= 0 && targetHeight <= 0) {
            return toTransform;
        }
        if (targetHeight <= 0) {
            targetHeight = Math.round(toTransform.getHeight() * (float) targetWidth / toTransform.getWidth());
        } else if (targetWidth <= 0) {
            targetWidth = Math.round(toTransform.getWidth() * (float) targetHeight / toTransform.getHeight());
        }
        return Bitmap.createScaledBitmap(toTransform, Math.max(1, targetWidth), Math.max(1, targetHeight), true);
    }

    @Override
    public String getId() {
        return getClass().getName() + width + "x" + height;
    }
}
