/*
 * Keeps one app-wide loading dialog and its timeout countdown in static fields. showLoading first
 * calls hideLoading to close any earlier dialog and timer. It then shows a new LoadingDialog on
 * the given activity and starts a countdown of HttpClient.timeOut milliseconds. When the countdown
 * finishes, onFinish calls hideLoading, so the dialog closes even if no caller hides it.
 * hideLoading clears all three fields, so a second call does nothing.
 */
package io.melletec.android.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;

import io.melletec.android.net.HttpClient;
import io.melletec.android.widgets.dialog.LoadingDialog;

/**
 * 全局loading弹窗，超时后自动隐藏
 */
public class LoadingManager {

    private static LoadingDialog loadingDialog;
    private static TimeoutTimer timeoutTimer;
    private static Activity activity;

    /**
     * 显示loading,并启动超时计时器
     */
    public static void showLoading(Context context) {
        if (null == context) return;
        hideLoading();
        // The context must be an Activity; the cast throws ClassCastException for any other
        // Context.
        activity = (Activity) context;
        if (null == activity || activity.isFinishing()) {
            return;
        }
        loadingDialog = new LoadingDialog(context);
        // A finishing activity cannot host a window, so the early return above means no dialog and
        // no timer are created.
        loadingDialog.show();
        //启动超时计时器
        if (null == timeoutTimer) {
            timeoutTimer = new TimeoutTimer(HttpClient.timeOut, 1000);
            timeoutTimer.start();
        }
    }

    /**
     * 隐藏loading
     */
    public static void hideLoading() {
        if (null != loadingDialog) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }

        if (null != timeoutTimer) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        // Runs on every hide, including the timeout path, so no stale activity is held between
        // loadings.
        activity = null;
    }

    //超时倒计时
    private static class TimeoutTimer extends CountDownTimer {
        public TimeoutTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        /**
         * Ticks are ignored; only the end of the countdown matters.
         */
        @Override
        public void onFinish() {
            hideLoading();
        }
    }
}
