package com.lanvezo.sh.live.mini.library.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The bitmap steps of the text live's team badges: a colour disc with a logo on it.
 */
public class BitmapUtils {

    public static Bitmap createColorBitmap(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** The bitmap cut to a circle of the given diameter. */
    public static Bitmap toOvalBitmap(Bitmap source, int diameter) {
        Bitmap result = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(scaleBitmap(source, diameter, diameter), BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        new Canvas(result).drawCircle(diameter / 2f, diameter / 2f, diameter / 2f, paint);
        return result;
    }

    public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    /** front drawn centred on back. */
    public static Bitmap mergeBitmap(Bitmap back, Bitmap front) {
        Bitmap result = back.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(front, (back.getWidth() - front.getWidth()) / 2f,
                (back.getHeight() - front.getHeight()) / 2f, null);
        return result;
    }
}
