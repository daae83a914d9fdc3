package cn.com.qualezo.sdk.common;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down on the looper of the thread that starts it, ticking every second with the time left
 * and the percent gone, then finishes.
 */
public abstract class CountdownTimer {

    private static final long INTERVAL_MS = 1000;

    private final long millisInFuture;
    private Handler handler;
    private long stopAt;
    private boolean cancelled;

    private final Runnable tick = new Runnable() {
        public void run() {
            if (cancelled) {
                return;
            }
            long left = stopAt - SystemClock.elapsedRealtime();
            if (left <= 0) {
                onFinish();
                return;
            }
            int percent = millisInFuture <= 0 ? 100 : (int) ((millisInFuture - left) * 100 / millisInFuture);
            onTick(left, percent);
            handler.postDelayed(this, Math.min(INTERVAL_MS, left));
        }
    };

    public CountdownTimer(long millisInFuture) {
        this.millisInFuture = millisInFuture;
    }

    public final synchronized void start() {
        cancelled = false;
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        stopAt = SystemClock.elapsedRealtime() + millisInFuture;
        handler.post(tick);
    }

    public final synchronized void cancel() {
        cancelled = true;
        if (handler != null) {
            handler.removeCallbacks(tick);
        }
    }

    public abstract void onTick(long millisUntilFinished, int processTime);

    public abstract void onFinish();
}
