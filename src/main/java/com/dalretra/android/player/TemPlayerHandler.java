/*
 * Runs LTTmbPlayer's deferred synchronous steps on this handler's thread, acting on the head of
 * the shared TmbPlayerObjs list. Message 0 registers listeners, keeps the screen on and starts
 * playback. Message 1 retries releasing the head.
 */
package com.dalretra.android.player;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class TemPlayerHandler extends Handler {

    public final void handleMessage(Message msg) {
        LTTmbPlayer tempTmbPObjs;
        switch (msg.what) {
            case 0:
                Log.d(LTTmbPlayer.TAG, "Sync TmbPlayer is created");
                tempTmbPObjs = (LTTmbPlayer) LTTmbPlayer.TmbPlayerObjs.get(0);
                tempTmbPObjs.registerListeners();
                tempTmbPObjs.setScreenOnWhilePlaying(true);
                tempTmbPObjs.syncPlay();
                break;
            case 1:
                // Only reading the head is synchronized; release runs outside the lock.
                synchronized (LTTmbPlayer.TmbPlayerObjs) {
                    tempTmbPObjs = (LTTmbPlayer) LTTmbPlayer.TmbPlayerObjs
                            .get(0);
                }
                tempTmbPObjs.release();
                break;
            default:
                break;
        }
    }
}
