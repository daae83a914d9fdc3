/*
 * Countdown callbacks: remaining milliseconds on each tick, then finish.
 */
package io.melletec.android.callback;

/**
 * 定时器监听器
 */
public interface TimerListener {
    void onTick(long millisUntilFinished);
    void onFinish();
}
