/*
 * Runs a stall check on a LocalVideoView once a second, reaching the view through a weak reference
 * so that a collected or context-less view ends the loop.
 */
package com.lanvezo.app.view;

import android.os.Message;

final class LocalVideoViewHandler extends WeakHandler {

    public LocalVideoViewHandler(LocalVideoView localVideoView, LocalVideoView localVideoView2) {
        // Only the second view is passed to WeakHandler; the first argument is not kept.
        super(localVideoView2);
    }

    @Override
    public final void handleMessage(Message msg) {
        LocalVideoView localVideoView = (LocalVideoView) get();
        if (localVideoView == null || localVideoView.context == null) {
            return;
        }
        
        switch (msg.what) {
            // Stall check, repeated every second.
            case 30001:
                localVideoView.checkStall();
                // Rescheduling through the view's progressHandler keeps the loop going. The case
                // then falls into default and returns.
                localVideoView.progressHandler.sendEmptyMessageDelayed(30001, 1000);
            default:
                return;
        }
    }
}
