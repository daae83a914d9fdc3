/*
 * Wraps one shared Android CountDownTimer in a lazily created singleton and passes its ticks and
 * finish on to whichever TimerListener was registered last. Callers set the listener with
 * withListener, then call start on the returned instance. The static cancel stops the timer and
 * drops both the timer and the listener.
 */
package io.melletec.android.utils;

import android.os.CountDownTimer;

import io.melletec.android.callback.TimerListener;

public class CountDownHelper {

    private CountDownTimer countDownTimer = null;
    private TimerListener listener = null;

    public static final CountDownHelper withListener(TimerListener timerListener) {
        InstanceHolder.INSTANCE.listener = timerListener;
        return InstanceHolder.INSTANCE;
    }

    public void start(long millisInFuture, long countDownInterval) {
        // The timer is built only when none exists. A second start before cancel restarts the
        // existing timer with its first durations and ignores the new arguments.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // The listener field is read on every tick, so a listener swapped in through
                    // withListener receives the remaining ticks.
                    if (listener != null) {
                        listener.onTick(millisUntilFinished);
                    }
                }

                @Override
                public void onFinish() {
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            };
        }
        countDownTimer.start();
    }

    /*
    * 取消计时并清除监听器
     */
    public static void cancel() {
        if (InstanceHolder.INSTANCE != null) {
            if (InstanceHolder.INSTANCE.countDownTimer != null) {
                InstanceHolder.INSTANCE.countDownTimer.cancel();
            }
            // Nulling the timer lets the next start build a fresh one with the new durations.
            InstanceHolder.INSTANCE.countDownTimer = null;
            InstanceHolder.INSTANCE.listener = null;
        }
    }

    private static class InstanceHolder {
        private static final CountDownHelper INSTANCE = new CountDownHelper();
    }
}
