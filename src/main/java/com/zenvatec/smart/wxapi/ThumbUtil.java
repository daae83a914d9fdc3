package com.zenvatec.smart.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ThumbUtil {

    /** WeChat takes thumbnails of at most 32 KB; the picture is scaled down to this size first. */
    private static final int THUMB_SIZE = 120;

    /**
     * The bitmap as a small JPEG for a WeChat message; the bitmap is recycled when asked.
     */
    public static byte[] createThumb(Bitmap bitmap, boolean recycle) {
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        if (thumb != bitmap) {
            thumb.recycle();
        }
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
