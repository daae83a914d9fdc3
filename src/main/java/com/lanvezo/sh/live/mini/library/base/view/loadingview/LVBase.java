/*
 * Base loading view that drives a subclass's drawing from a float ValueAnimator running from 0 to
 * 1. restart stops any earlier run, then builds a fresh linear animator and takes its repeat count
 * and mode from the subclass. It calls prepare and then starts the animator. Each frame goes to
 * onUpdate and each completed cycle goes to onRepeat. stop cancels and ends the animator and lets
 * the subclass restore its fields through resetState.
 */
package com.lanvezo.sh.live.mini.library.base.view.loadingview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 自定义 不规则的 loading 动画
 */
public abstract class LVBase extends View {

    /**
     * Holds only the most recently created animator, and stop and restart act on that one. It
     * stays null until the first restart.
     */
    public ValueAnimator animator;

    public LVBase(Context context) {
        this(context, null);
    }

    public LVBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LVBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // init runs inside this super constructor, before the subclass's field initializers. A
        // subclass field that has an initializer would overwrite whatever init assigned to it.
        init();
    }

    /**
     * 开始动画：重复
     * <p>
     * ValueAnimator.REVERSE 逆转
     * <p>
     * ValueAnimator.RESTART 重新开始
     */
    private ValueAnimator startAnimator(float beginValue, float endValue, long duration) {
        animator = ValueAnimator.ofFloat(beginValue, endValue);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(getRepeatCount());
        // Repeat modes other than RESTART or REVERSE leave the animator's default mode as it is.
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
                // Forwarded once per completed cycle, so subclasses can advance per-cycle state
                // here.
                onRepeat(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

        });
        // A freshly created animator is not running, so prepare runs just before every start.
        if (!animator.isRunning()) {
            prepare();
            animator.start();
        }
        return animator;
    }

    /**
     * 初始化
     */
    protected abstract void init();

    /**
     * 重复次数：-1 表示永远重复
     */
    protected abstract int getRepeatCount();

    /**
     * ValueAnimator.RESTART 重新开始
     * <p>
     * ValueAnimator.REVERSE 逆转
     */
    protected abstract int getRepeatMode();

    /**
     * 准备工作
     */
    protected abstract void prepare();

    /**
     * 重置值，返回 0 时停止时再次结束动画
     */
    protected abstract int resetState();

    /**
     * 动画重复时回调
     */
    protected abstract void onRepeat(Animator animation);

    /**
     * 动画值更新时回调
     */
    protected abstract void onUpdate(ValueAnimator animation);

    /**
     * 停止
     */
    public void stop() {
        if (null != animator) {
            clearAnimation();
            animator.setRepeatCount(0);
            animator.cancel();
            animator.end();
            // A subclass that returns 0 from resetState gets a second repeat-count, cancel and end
            // pass on the same animator. Any other value ends stop after the first pass.
            if (0 == resetState()) {
                animator.setRepeatCount(0);
                animator.cancel();
                animator.end();
            }
        }
    }

    /**
     * 重新开始
     */
    public void restart(int duration) {
        stop();
        // The duration is the length of one 0-to-1 cycle, in milliseconds.
        startAnimator(0f, 1f, duration);
    }

}
