/*
 * Receives the play URL list for a VideoViewShell's playUrl and playParam, and drops replies that
 * arrive after a reset. Errors clear the rates and proxies and are reported according to login
 * state. On success it clamps the rate index, reuses or creates one cache proxy per rate under a
 * key built from playUrl, playParam and the rate index, and hands the chosen URL to
 * onPlayUrlLoaded.
 */
package com.lanvezo.app.view;

import android.util.Log;

import com.lanvezo.app.cache.CacheProxy;
import com.lanvezo.app.config.AdStateConstants;
import com.lanvezo.app.login.ErrorInfo;
import com.lanvezo.app.login.callback.ProgramCallback;
import com.lanvezo.app.util.ConfigFlags;

import java.util.ArrayList;

final class VideoViewShellUrlLoadCallback implements ProgramCallback {
    final VideoViewShell shell;

    VideoViewShellUrlLoadCallback(VideoViewShell videoViewShell) {
        shell = videoViewShell;
    }

    @Override
    public final void onError(int errorCode, String msg) {
        if (shell.adState == VideoViewShell.AD_PreState_None) {
            Log.e("VideoViewShell", "already reset");
            return;
        }
        Log.e("VideoViewShell", String.format("sdk_task_load_url --- onError", new Object[0]));
        // Clearing videorates and proxyList here means no list from an earlier load survives the
        // error.
        shell.videorates = null;
        if (ConfigFlags.useProxy) {
            shell.proxyList = null;
        }
        shell.errorCode = errorCode;
        // STATE_REQUIRED passes the code and message through. LOGIN_EXPIRE for a user not logged in or
        // a guest becomes "Not Login". Anything else goes to reportError.
        if (AdStateConstants.loginState == AdStateConstants.STATE_REQUIRED) {
            shell.reportLoadError(errorCode, msg);
        } else if (errorCode == VideoViewShell.LOGIN_EXPIRE && (AdStateConstants.loginState == AdStateConstants.STATE_NOT_LOGGED || AdStateConstants.loginState == AdStateConstants.STATE_GUEST)) {
            shell.reportLoadError(VideoViewShell.LOGIN_EXPIRE, "Not Login");
        } else {
            shell.reportError();
        }
    }

    @Override
    public final void onSuccess(ArrayList videorates) {
        if (shell.adState == VideoViewShell.AD_PreState_None) {
            Log.e("VideoViewShell", "already reset");
            return;
        }
        Log.e("VideoViewShell", String.format("sdk_task_load_url --- onSucceed", new Object[0]));
        shell.videorates = videorates;
        if (videorates.isEmpty()) {
            shell.videorates = null;
            if (ConfigFlags.useProxy) {
                shell.proxyList = null;
            }
            shell.reportError();
            return;
        }
        // Clamps the chosen rate to the new list: index 3 with 2 rates becomes 1. An empty list
        // is reported as an error above.
        if (shell.currentRateIndex >= shell.videorates.size()) {
            shell.currentRateIndex = shell.videorates.size() - 1;
        }
        if (ConfigFlags.useProxy) {
            shell.proxyList = new ArrayList();
            int i = 0;
            while (i < videorates.size()) {
                // Example: playUrl "a", playParam "b" and index 1 give the key a_b_1, so the same
                // content and rate find the same proxy on later loads.
                String key = String.format("%s_%s_%d", new Object[]{shell.playUrl, shell.playParam, Integer.valueOf(i)});
                CacheProxy proxy = CacheProxy.openExisting(shell.appContext, key);
                String title = ((ErrorInfo) videorates.get(i)).title;
                // With no proxy under this key, a new one is opened for the key and this rate's
                // URL.
                if (proxy == null) {
                    proxy = CacheProxy.openWithKey(shell.appContext, key, title);
                } else if (!(proxy.isProxying() || proxy.isDownloading())) {
                    proxy.resetUrl(title);
                }
                proxy.setListener(shell.eventListener);
                shell.proxyList.add(proxy);
                i++;
            }
            // The active source is the proxy at the clamped index, the same entry whose URL is
            // passed below.
            shell.proxyMediaSource = (CacheProxy) shell.proxyList.get(shell.currentRateIndex);
        }
        shell.onPlayUrlLoaded(((ErrorInfo) videorates.get(shell.currentRateIndex)).title);
    }
}
