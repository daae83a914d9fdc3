/*
 * A Glide bitmap transformation that scales each image to a fixed pixel width and draws it into a
 * new bitmap with rounded corners. The corner radius is given in dp. The height comes from the
 * constructor, or from the source aspect ratio when the given height is zero or less. Glide's
 * requested output size is not used.
 */
package io.melletec.android.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * <h3>圆角变换类</h3><br/>
 */
public class RoundedCornerTransformation extends BitmapTransformation {
    private float radius = 0f;
    private int width = 0;
    private int height = 0;

    /**
     * 如果控制宽高，图会被拉伸
     *
     * @param ctx context
     * @param dp  圆角
     * @param w   宽度
     * @param h   高度
     */
    public RoundedCornerTransformation(Context ctx, int dp, int w, int h) {
        // 这里最好使用ApplicationContext
        super(ctx);
        // dp is converted with the system density, e.g. 8 dp at density 3.0 gives a 24 px radius.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
        width = w;
        height = h;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundBitmap(pool, toTransform);
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap toTransform) {
        if (toTransform == null) {
            return null;
        }
        // A width below 1 turns the transformation off, and the source is returned untouched.
        if (this.width < 1) {
            return toTransform;
        }
        // For a 400x300 source and width 200, scale is 0.75 and the derived height is 150.
        double scale = toTransform.getHeight() / (double) toTransform.getWidth();
        int rate = (int) (this.width * scale);
        int h = this.height;
        if (h <= 0) {
            h = rate;
        }

        // The source is stretched to exactly width x h, so a fixed height that does not match the
        // aspect ratio distorts the image.
        Bitmap size = Bitmap.createScaledBitmap(toTransform, this.width, h, false);

        // 创建新Bitmap
        Bitmap output = Bitmap.createBitmap(this.width, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // 新建一个与容器等大的画布
        Canvas canvas = new Canvas(output);
        // The shader paints the scaled bitmap from the origin, and drawRoundRect limits it to the
        // rounded shape; the ARGB_8888 output leaves the corners transparent.
        BitmapShader shader = new BitmapShader(size, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0, 0, this.width, h), radius, radius, paint);
        return output;
    }

    @Override
    public String getId() {
        // The cache id is the class name plus the rounded radius only, e.g. a 24 px radius gives
        // "...RoundedCornerTransformation24"; width and height are not part of it.
        return getClass().getName() + Math.round(radius);
    }

}
