package cn.com.qualezo.sdk.show.util;

import android.graphics.Bitmap;

/**
 * One frame of a GIF: its picture, its offset in the image and how long it shows (ms).
 */
public final class GifFrame {
    private final Bitmap image;
    private final int offsetX;
    private final int offsetY;
    private final int delay;

    public GifFrame(Bitmap image, int offsetX, int offsetY, int delay) {
        this.image = image;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.delay = delay;
    }

    public Bitmap getBitmap() {
        return image;
    }

    public Bitmap getImage() {
        return image;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getDelay() {
        return delay;
    }
}
