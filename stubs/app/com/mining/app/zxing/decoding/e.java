/*
 * Stand-in for the camera scanner port com.mining.app.zxing (not a public package): e closes the
 * scanner after five minutes without a scan. a() marks activity (a scan), b() stops the timer.
 */
package com.mining.app.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class e {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher = new Runnable() {
        @Override
        public void run() {
            activity.finish();
        }
    };

    public e(Activity activity) {
        this.activity = activity;
        a();
    }

    public void a() {
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    public void b() {
        handler.removeCallbacks(finisher);
    }
}
