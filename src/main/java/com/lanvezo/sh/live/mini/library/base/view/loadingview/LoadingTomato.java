/*
 * Loading view in which a tomato bitmap hops sideways in two bounces per leg, with a translucent
 * oval shadow beneath it. start stops any earlier run, then creates an endless linear 0-to-1
 * animator in REVERSE mode with 500 ms legs. Progress therefore sweeps out and back, and the
 * tomato moves right, then left. Each frame stores progress and redraws, and onDraw turns progress
 * into the body and shadow rectangles, drawing the shadow first. Detaching stops the animation and
 * records whether it was running, so attaching restarts it.
 */
package com.lanvezo.sh.live.mini.library.base.view.loadingview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lanvezo.sh.live.mini.library.R;

/**
 * loading for tomato
 */
public class LoadingTomato extends View {
    public ValueAnimator animator;
    Paint bitmapPaint;
    Paint arcPaint;
    float viewWidth = 0;
    float viewHeight = 0;
    /**
     * bodyRect and stemRect are reused across frames, and onDraw rewrites all their edges before
     * each draw.
     */
    RectF bodyRect = new RectF();
    RectF stemRect = new RectF();
    float padding = 0;
    //单元
    int unit = 0;
    float offset = 10;
    float baseOffset = 10;
    /**
     * The animated value, from 0 to 1. onUpdate sets it on every frame and stop puts it back to 0.
     */
    private float progress = 0f;
    int direction = 1;
    private Bitmap tomatoBitmap;
    private boolean resumeOnAttach;

    public LoadingTomato(Context context) {
        super(context);
        initPaints();
        loadBitmap();
    }

    public LoadingTomato(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        loadBitmap();
    }

    public LoadingTomato(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
        loadBitmap();
    }

    private ValueAnimator startAnimator(float beginValue, float endValue, long duration) {
        animator = ValueAnimator.ofFloat(beginValue, endValue);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(getRepeatCount());
        if (ValueAnimator.RESTART == getRepeatMode()) {
            animator.setRepeatMode(ValueAnimator.RESTART);
        } else if (ValueAnimator.REVERSE == getRepeatMode()) {
            animator.setRepeatMode(ValueAnimator.REVERSE);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                onUpdate(animation);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                onRepeat(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

        });
        if (!animator.isRunning()) {
            prepare();
            animator.start();
        }
        return animator;
    }

    private void drawRing(Canvas canvas) {
        // A full 360-degree sweep with the fill paint draws the shadow as a filled oval inside
        // stemRect.
        canvas.drawArc(stemRect, 0, 360, false, arcPaint);
    }

    private void drawTomato(Canvas canvas) {

        //arc1
        float m_1 = (float) (bodyRect.width() * Math.cos(Math.PI / 36f));
        float n_1 = (float) (bodyRect.width() * Math.sin(Math.PI / 36f));
        //arc2
        float m_2 = (float) (bodyRect.width() * Math.cos(Math.PI / 36f * 35f));
        float n_2 = (float) (bodyRect.width() * Math.sin(Math.PI / 36f * 35f));

        //计算出冗余空间
        int realW = unit;
        float sparcX = (bodyRect.width() - realW) / 2;

        float tmpOfffset = offset;

        Rect dstRect = new Rect((int) bodyRect.left, (int) bodyRect.top, (int) bodyRect.right, (int) bodyRect.bottom);

        // A null source rect stretches the whole bitmap to fill bodyRect, so the tomato's
        // proportions follow the rectangle.
        canvas.drawBitmap(tomatoBitmap, null, bodyRect, null);
    }

    private void initPaints() {
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setColor(Color.argb(60, 0, 0, 0));
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
    }

    private void loadBitmap() {
        // The drawable must be a BitmapDrawable, or this cast throws while the view is being
        // constructed.
        tomatoBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.bestv_ic_loading_tomato)).getBitmap();
    }


    public void start() {
        stop();
        // Each leg lasts 500 ms. With REVERSE mode, a full out-and-back trip takes 1000 ms.
        startAnimator(0f, 1f, 500);
    }

    protected void onRepeat(Animator animation) {
        // Runs at the end of each leg. The first repeat sets direction to -1 and offset to 22, the
        // next sets them back to 1 and -2, and they alternate from then on.
        direction *= -1;
        float tmp = direction == -1 ? 22f : -2f;
        offset = tmp;
        //换向

    }

    protected void onUpdate(ValueAnimator animation) {
        progress = (float) animation.getAnimatedValue();
        invalidate();
        //横轴移动

    }

    public void stop() {
        if (null != animator) {
            clearAnimation();
            animator.setRepeatCount(0);
            animator.cancel();
            animator.end();
            // reset returns 1, so only the first cancel and end pass runs. It also puts progress
            // back to 0, so the next draw shows the tomato at its starting spot.
            if (0 == reset()) {
                animator.setRepeatCount(0);
                animator.cancel();
                animator.end();
            }
        }
    }

    protected int getRepeatCount() {
        return -1;
    }

    protected int reset() {
        progress = 0;
        offset = 10;
        direction = 1;
        postInvalidate();
        return 1;
    }

    /**
     * ValueAnimator.RESTART 重新开始
     * <p>
     * ValueAnimator.REVERSE 逆转
     */
    protected int getRepeatMode() {
        return ValueAnimator.REVERSE;
    }

    protected void prepare() {

        // Runs just before each start, and onRepeat then switches offset between -2 and 22.
        offset = -2f;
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
        // Captured before stop, because stopping ends the animator and isRunning would then read
        // false.
        resumeOnAttach = animator != null && animator.isRunning();
        stop();
        if (tomatoBitmap != null && tomatoBitmap.isRecycled()) {
            tomatoBitmap.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        //body
        float dx = (viewWidth - 2 * padding) / 3 * 2 * progress;
        // 按进度分四段：下落、弹起、下落、弹起，阴影随之缩放
        if (progress <= 0.25) {
            bodyRect.left = padding + dx;
            //bodyRect.right 即圆形宽 参照切角圆矩形的包围盒子
            bodyRect.right = dx + (viewWidth - 2 * padding) / 3;
            // The body is three quarters of the view height, and halfTop is an eighth of it. With
            // height 160, halfTop is 20 and the body is 120 tall; in this quarter its top moves
            // down from 0 to 20.
            float halfTop = (viewHeight / 4) / 2;
            float centerY = (float) (halfTop / 0.25 * progress);
            // off grows from 0 to 5 here. The shadow's height is 20 - 2*off, so it thins from 20
            // to 10 pixels, and each side moves in by 5 + 3*off, from 5 to 20.
            float off = 20 * progress;
            bodyRect.top = centerY;
            bodyRect.bottom = (viewHeight / 4) * 3 + centerY;
            stemRect.top = viewHeight - 25 + off;
            stemRect.bottom = viewHeight - 5 - off;
            float tmp = off * 3;
            stemRect.left = bodyRect.left + 5 + tmp;
            stemRect.right = bodyRect.right - 5 - tmp;

        } else if (progress > 0.25 && progress <= 0.5) {
            bodyRect.left = padding + dx;
            //bodyRect.right 即圆形宽 参照切角圆矩形的包围盒子
            bodyRect.right = dx + (viewWidth - 2 * padding) / 3;
            float halfTop = (viewHeight / 4) / 2;
            float centerY = (float) (halfTop / 0.25 * (progress - 0.25f));
            // This quarter mirrors the first: the top rises from halfTop back to 0, and off falls
            // from 5 to 0, so the shadow widens again.
            float off = 5 - 20 * (progress - 0.25f);

            bodyRect.top = halfTop - centerY;
            bodyRect.bottom = (viewHeight / 4) * 3 + halfTop - centerY;

            stemRect.top = viewHeight - 25 + off;
            stemRect.bottom = viewHeight - 5 - off;
            float tmp = off * 3;
            stemRect.left = bodyRect.left + 5 + tmp;
            stemRect.right = bodyRect.right - 5 - tmp;
        } else if (progress > 0.5 && progress <= 0.75) {
            bodyRect.left = padding + dx;
            //bodyRect.right 即圆形宽 参照切角圆矩形的包围盒子
            bodyRect.right = dx + (viewWidth - 2 * padding) / 3;
            float halfTop = (viewHeight / 4) / 2;
            // The last two quarters repeat the first two from the body's new horizontal position,
            // which gives the second bounce.
            float centerY = (float) (halfTop / 0.25 * (progress - 0.5f));
            float off = 20 * (progress - 0.5f);

            bodyRect.top = 0 + centerY;
            bodyRect.bottom = (viewHeight / 4) * 3 + centerY;

            stemRect.top = viewHeight - 25 + off;
            stemRect.bottom = viewHeight - 5 - off;
            float tmp = off * 3;
            stemRect.left = bodyRect.left + 5 + tmp;
            stemRect.right = bodyRect.right - 5 - tmp;
        } else if (progress > 0.75 && progress <= 1) {
            bodyRect.left = padding + dx;
            //bodyRect.right 即圆形宽 参照切角圆矩形的包围盒子
            bodyRect.right = dx + (viewWidth - 2 * padding) / 3;
            float halfTop = (viewHeight / 4) / 2;
            float centerY = (float) (halfTop / 0.25 * (progress - 0.75f));
            float off = 5 - 20 * (progress - 0.75f);

            bodyRect.top = halfTop - centerY;
            bodyRect.bottom = (viewHeight / 4) * 3 + halfTop - centerY;


            stemRect.top = viewHeight - 25 + off;
            stemRect.bottom = viewHeight - 5 - off;
            float tmp = off * 3;
            stemRect.left = bodyRect.left + 5 + tmp;
            stemRect.right = bodyRect.right - 5 - tmp;
        }

        // The shadow is drawn before the bitmap so the body paints over it.
        drawRing(canvas);

        drawTomato(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        padding = 10;
        // Recomputed on every measure. A width of 320 gives 8.
        unit = (int) (viewWidth / 40f);
    }

}
