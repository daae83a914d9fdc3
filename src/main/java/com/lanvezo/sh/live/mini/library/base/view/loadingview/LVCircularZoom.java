/*
 * Draws a row of evenly spaced dots, one of them highlighted, and the highlight steps to the next
 * dot each time the inherited endless animator completes a cycle. Each frame stores a clamped
 * animated value and redraws. onDraw picks the highlighted dot from frameIndex modulo dotCount.
 */
package com.lanvezo.sh.live.mini.library.base.view.loadingview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 以缩放效果呈现的loading动画
 */
public class LVCircularZoom extends LVBase {
    /**
     * init assigns this during the LVBase constructor. The field has no initializer, so that
     * assignment is kept.
     */
    private Paint paint;

    private float viewWidth = 0;
    private float viewHeight = 0;
    //圆点半径 大
    private float activeRadius = 12;
    //圆点半径 小
    private float dotRadius = 8;

    //圆点个数
    private int dotCount = 3;

    private float scale = 1f;

    private int frameIndex = 0;

    public LVCircularZoom(Context context) {
        super(context);

    }

    public LVCircularZoom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LVCircularZoom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void createPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onRepeat(Animator animation) {
        // Starts at 0, so the first dot stays highlighted until the first cycle completes.
        frameIndex++;
    }

    @Override
    protected void onUpdate(ValueAnimator animation) {
        scale = (Float) animation.getAnimatedValue();
        // Keeps the stored value at 0.2 or above, then requests a redraw on every frame.
        if (scale < 0.2) {
            scale = 0.2f;
        }
        invalidate();
    }


    @Override
    protected void init() {
        createPaint();
    }

    @Override
    protected int resetState() {
        scale = 0f;
        frameIndex = 0;
        // Returning 0 makes LVBase.stop run its cancel and end pass a second time.
        return 0;
    }

    @Override
    protected int getRepeatMode() {
        return ValueAnimator.RESTART;
    }

    @Override
    protected int getRepeatCount() {
        return -1;
    }

    @Override
    protected void prepare() {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float startX;
        float cx;
        float cy;

        // Each dot gets an equal slice of the width and sits at the centre of it. With width 300
        // and 3 dots, the centres are 50, 150 and 250, all at half the height.
        startX = viewWidth / dotCount;
        for (int i = 0; i < dotCount; i++) {
            paint.setColor(Color.parseColor("#535353"));
            cx = startX * i + startX / 2;
            cy = viewHeight / 2;
            canvas.drawCircle(cx, cy, dotRadius, paint);
            paint.setColor(Color.parseColor("#C2C2C2"));
            // 当前高亮的圆点
            if (i == frameIndex % dotCount) {
                canvas.drawCircle(cx, cy, activeRadius, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    /**
     * @deprecated Discard
     */
    @Deprecated
    public void setViewColor(int color) {
        paint.setColor(color);
        postInvalidate();
    }
}
