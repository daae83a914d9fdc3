/*
 * Drives the progress ticker: message 1 refreshes the player's progress and reposts itself every
 * 800 ms until it is removed. The activity is held weakly, so once the activity has been collected
 * the loop stops.
 */
package com.lanvezo.h5.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class PlayerHandler extends Handler {
    private final WeakReference activityRef;

    public PlayerHandler(BestvVideoPlayActivity ref) {
        activityRef = new WeakReference(ref);
    }

    public final void handleMessage(Message msg) {
        if (activityRef.get() == null) {
            return;
        }

        switch (msg.what) {
            case 1:
                ((BestvVideoPlayActivity) activityRef.get()).updateProgress();
                ((BestvVideoPlayActivity) activityRef.get()).handler.sendEmptyMessageDelayed(1, 800);
                break;
        }
    }
}
