/*
 * Reports screen on, screen off and unlock events to one ScreenStateListener. begin stores the
 * listener and reports the current state at once from PowerManager; registerListener then
 * subscribes a broadcast receiver for the three screen actions, and unregisterListener removes it.
 * mReceiverTag makes repeated registration calls do nothing. Call begin before registerListener,
 * because the receiver calls the listener without a null check.
 */
package com.sh.robin.player.app.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

public class ScreenListener {

    private Context mContext;
    private ScreenStateListener mScreenStateListener;

    private ScreenBroadcastReceiver mScreenReceiver;
    private boolean mReceiverTag = false; // whether the broadcast receiver is registered

    public ScreenListener(Context context) {
        mContext = context;
        mScreenReceiver = new ScreenBroadcastReceiver();
    }

    private void getScreenState() {
        PowerManager manager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);

        // isScreenOn reports whether the screen is on at this moment, so the listener gets exactly
        // one of onScreenOn or onScreenOff.
        if (manager.isScreenOn()) {
            if (mScreenStateListener != null) {
                mScreenStateListener.onScreenOn();
            }
        } else {
            if (mScreenStateListener != null) {
                mScreenStateListener.onScreenOff();
            }
        }
    }

    public void begin(ScreenStateListener listener) {
        mScreenStateListener = listener;
        getScreenState();
    }

    public void registerListener() {
        if (mReceiverTag) {
            return;
        }

        mReceiverTag = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(mScreenReceiver, filter);
    }

    public void unregisterListener() {
        if (!mReceiverTag) {
            return;
        }

        if (mScreenReceiver != null) {
            try {
                // The tag is cleared before unregistering, so even if unregisterReceiver throws, a
                // later registerListener will register again; the exception is only printed.
                mReceiverTag = false;
                mContext.unregisterReceiver(mScreenReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {

        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions other than the three in the filter are ignored.
            action = intent.getAction();

            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                mScreenStateListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mScreenStateListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                mScreenStateListener.onUserPresent();
            }
        }
    }

    public interface ScreenStateListener {

        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
