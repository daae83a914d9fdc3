/*
 * Initialises the SDK in the background. It starts the login manager with the context and, if that
 * succeeds, may start the tracker, then initialises VideoTracker, calls clearIfStored and sends an
 * INIT request with device parameters. On the UI thread, success sets VideoViewShell.sInitialized
 * and calls onInitComplete, and failure calls onInitFailed.
 */
package com.lanvezo.app.view;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvezo.app.common.DeviceInfo;
import com.lanvezo.tracker.Config;
import com.lanvezo.tracker.TrackerCore;
import com.lanvezo.app.config.AdStateConstants;
import com.lanvezo.app.login.VideoLoginManager;
import com.lanvezo.app.tracker.VideoTracker;
import com.lanvezo.app.util.StringUtil;

final class VideoViewShellInitTask extends AsyncTask {
    final Context context;
    final InitShellApplicationContextListener listener;

    VideoViewShellInitTask(Context context, InitShellApplicationContextListener initShellApplicationContextListener) {
        this.context = context;
        this.listener = initShellApplicationContextListener;
    }

    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        // A null context counts as success: nothing is initialised, but true is returned.
        boolean z = true;
        if (this.context != null) {
            boolean init = VideoLoginManager.getInstance().init(this.context);
            if (init) {
                // The tracker starts only when device info is present and the login state is not
                // STATE_NOT_LOGGED.
                if (!(StringUtil.isEmpty(Config.deviceInfo) || AdStateConstants.loginState == AdStateConstants.STATE_NOT_LOGGED)) {
                    TrackerCore.start(this.context);
                }
                VideoTracker.init(this.context);
                VideoTracker.clearIfStored();
                VideoLoginManager.getInstance().requestWithParams("INIT", DeviceInfo.getDeviceParams(this.context));
            }
            // The result is the login manager's init result; a failed init skips the tracker and
            // INIT steps.
            z = init;
        }
        return Boolean.valueOf(z);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            // sInitialized is set only here and only to true, so a failure leaves it unchanged.
            VideoViewShell.sInitialized = (Boolean) obj;
            if (this.listener != null) {
                this.listener.onInitComplete();
                return;
            }
            return;
        }
        if (this.listener != null) {
            this.listener.onInitFailed();
        }
    }
}
