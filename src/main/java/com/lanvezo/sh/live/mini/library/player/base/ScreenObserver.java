/*
 * Reports screen-on, screen-off and unlock events to one ScreenStateListener. begin stores the
 * listener and at once reports the current screen state from PowerManager. registerListener then
 * subscribes a broadcast receiver for the three intent actions, and unregisterListener removes it.
 * mReceiverTag records whether the receiver is registered, so repeated register or unregister
 * calls do nothing. The receiver calls the listener without a null check, so begin must run before
 * registerListener.
 */
package com.lanvezo.sh.live.mini.library.player.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

public class ScreenObserver {
    private Context mContext;
    private ScreenStateListener mScreenStateListener;
    private ScreenBroadcastReceiver mScreenReceiver;
    /**
     * True only between a registerListener call and the next unregisterListener call; it keeps
     * registerReceiver and unregisterReceiver paired, since unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private boolean mReceiverTag = false;

    public ScreenObserver(Context context) {
        mContext = context;
        mScreenReceiver = new ScreenBroadcastReceiver();
    }

    /**
     * Queries the state synchronously, so the listener hears onScreenOn or onScreenOff before any
     * broadcast arrives; this path never reports onUserPresent.
     */
    private void getScreenState() {
        PowerManager manager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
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

    /**
     * 获取屏幕状态
     */
    public void begin(ScreenObserver.ScreenStateListener listener) {
        // The listener is stored first so that the immediate state report reaches it.
        mScreenStateListener = listener;
        getScreenState();
    }

    /**
     * 启动广播
     */
    public void registerListener() {
        if (!mReceiverTag) {
            mReceiverTag = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            // The receiver is bound to mContext, so it must be unregistered through the same
            // context.
            mContext.registerReceiver(mScreenReceiver, filter);
        }
    }

    /**
     * 停止广播
     */
    public void unregisterListener() {
        if (mReceiverTag) {
            if (mScreenReceiver == null) {
                return;
            }
            try {
                // The flag is cleared before the call, so if unregisterReceiver throws, later
                // unregister calls skip it and registerListener can register again.
                mReceiverTag = false;
                mContext.unregisterReceiver(mScreenReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 广播接收者
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        /**
         * Holds only the action of the latest broadcast; each onReceive overwrites it.
         */
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions other than the three registered ones fall through every branch and are
            // ignored.
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) //开屏
            {
                mScreenStateListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action))  //锁屏
            {
                mScreenStateListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) //解锁
            {
                mScreenStateListener.onUserPresent();
            }
        }
    }

    /**
     * 屏幕状态的监听接口
     */
    public interface ScreenStateListener {
        /**
         * 解锁时会触发
         */
        void onUserPresent();

        /**
         * 开屏时触发
         */
        void onScreenOn();

        /**
         * 锁屏时触发
         */
        void onScreenOff();
    }
}
