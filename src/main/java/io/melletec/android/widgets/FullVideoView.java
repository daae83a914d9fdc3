/*
 * VideoView that ignores its parent's size and measures itself as a 9:16 portrait box whose height
 * is either the screen height or a fixed height from XML.
 */
package io.melletec.android.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.VideoView;

import io.melletec.android.R;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.utils.Logger;

public class FullVideoView extends VideoView {
    /**
     * Pixel height from the videoHeight attribute; 0 means none was set and the screen height is
     * used.
     */
    private int fixedHeight = 0;

    private int spareValue = 0;


    public FullVideoView(Context context) {
        super(context);
    }

    public FullVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Only called from the attribute constructor; with null attrs the fixed height stays 0.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.FullVideoView);

            int dip = arr.getDimensionPixelSize(R.styleable.FullVideoView_videoHeight, 0);
            if (dip != 0) {

                fixedHeight = dip;

            }

            arr.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);

        int screenW = 0;
        int screenH = 0;

        screenH = CommonUtils.getScreenHeight();

        // A positive fixed height replaces the screen height and the width follows it, e.g. 1920
        // gives 1920 * 9 / 16 = 1080, with integer division truncating.
        if (fixedHeight > 0) {
            screenH = fixedHeight;
        }
        // 宽高比固定为 9:16
        screenW = screenH * 9 / 16;

        Logger.info("screenW = " + screenW + "   screenH = " + screenH);

        setMeasuredDimension(screenW, screenH);


    }
}
