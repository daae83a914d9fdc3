/*
 * Spinner drawn as a faint full ring with a 100-degree white arc that turns once per second. start
 * stops any earlier animator and creates an endless linear 0-to-1 animator; on each frame its
 * value sets the arc's start angle. Detaching from the window stops the spin but remembers whether
 * it was running, and attaching again restarts it.
 */
package com.lanvezo.sh.live.mini.library.base.view.loadingview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Loading Animation Circular Ring
 */
public class LoadingCircularRing extends View {

    private Paint arcPaint;
    private ValueAnimator animator;
    /**
     * onMeasure sets this to the smaller measured side. The ring is anchored at the top-left
     * corner, centred at (diameter/2, diameter/2).
     */
    private float diameter = 0;
    private float inset = 0;
    private float startAngle = 0;
    private boolean resumeOnAttach;

    public LoadingCircularRing(Context context) {
        this(context, null);
    }

    public LoadingCircularRing(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingCircularRing(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * 开始动画：无限重复，ValueAnimator.RESTART 重新开始
     */
    private ValueAnimator startAnimator(float beginValue, float endValue, long duration) {
        animator = ValueAnimator.ofFloat(beginValue, endValue);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(-1);
        animator.setRepeatMode(ValueAnimator.RESTART);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                // Maps progress to degrees. A value of 0.25 puts the arc's start at 90 degrees,
                // measured clockwise from the three o'clock position.
                startAngle = scale * 360f;
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

        });
        if (!animator.isRunning()) {
            animator.start();
        }
        return animator;
    }

    private void initPaint() {
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(Color.WHITE);
        // The stroke is centred on the path, so half of this 8-pixel width, 4 pixels, falls
        // outside the circle. The inset of 5 set in onMeasure keeps it inside the view.
        arcPaint.setStrokeWidth(8);
    }

    public void start() {
        stop();
        startAnimator(0f, 1f, 1000);
    }

    public void stop() {
        if (null != animator) {
            clearAnimation();
            animator.setRepeatCount(1);
            animator.cancel();
            animator.end();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Read before stop, because stopping ends the animator and isRunning would then report
        // false.
        resumeOnAttach = animator != null && animator.isRunning();
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        arcPaint.setColor(Color.argb(100, 255, 255, 255));
        // The track is drawn first at alpha 100 of 255, then the opaque arc over it. For a 100x60
        // view the diameter is 60 and the circle radius 25, and the arc's rect spans 5 to 55 on
        // both axes.
        canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2 - inset, arcPaint);
        arcPaint.setColor(Color.WHITE);
        canvas.drawArc(new RectF(inset, inset, diameter - inset, diameter - inset), startAngle, 100, false, arcPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        diameter = getMeasuredWidth() > getMeasuredHeight() ? getMeasuredHeight() : getMeasuredWidth();
        inset = 5;
    }
}
