/*
 * Receives the live playback URL list for a VideoViewShell and ignores replies that arrive after a
 * reset. Errors clear the rates and proxies and are reported as a load error or a generic error,
 * depending on login state. Success stores the list, clamps the rate index, builds one cache proxy
 * per rate when proxying is on, and passes the chosen URL to onPlayUrlLoaded.
 */
package com.lanvezo.app.view;

import android.util.Log;

import com.lanvezo.app.cache.CacheProxy;
import com.lanvezo.app.config.AdStateConstants;
import com.lanvezo.app.login.ErrorInfo;
import com.lanvezo.app.login.callback.SeasonCallback;
import com.lanvezo.app.util.ConfigFlags;

import java.util.ArrayList;

final class VideoViewShellPlaybackUrlCallback implements SeasonCallback {
    final VideoViewShell shell;

    VideoViewShellPlaybackUrlCallback(VideoViewShell videoViewShell) {
        shell = videoViewShell;
    }

    @Override
    public final void onError(int errorCode, String msg) {
        // A shell in AD_PreState_None has been reset, so this reply belongs to a finished request.
        if (shell.adState == VideoViewShell.AD_PreState_None) {
            Log.e("VideoViewShell", "already reset");
            return;
        }
        shell.videorates = null;
        if (ConfigFlags.useProxy) {
            shell.proxyList = null;
        }
        Log.e("VideoViewShell", String.format("sdk_task_load_live_playback_url --- onError", new Object[0]));
        shell.errorCode = errorCode;
        if (AdStateConstants.loginState == AdStateConstants.STATE_REQUIRED) {
            shell.reportLoadError(errorCode, msg);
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
        Log.e("VideoViewShell", String.format("sdk_task_load_live_playback_url --- onSucceed", new Object[0]));
        // videorates is set before the empty check and set back to null if the list is empty.
        shell.videorates = videorates;
        if (videorates.isEmpty()) {
            shell.videorates = null;
            if (ConfigFlags.useProxy) {
                shell.proxyList = null;
            }
            shell.reportError();
            return;
        }
        if (shell.currentRateIndex >= shell.videorates.size()) {
            // Example: with currentRateIndex 3 and two rates, the index becomes 1.
            shell.currentRateIndex = shell.videorates.size() - 1;
        }
        // The value is discarded. An empty list is reported as an error above.
        shell.videorates.get(shell.currentRateIndex);
        if (ConfigFlags.useProxy) {
            shell.proxyList = new ArrayList();
            for (int i = 0; i < videorates.size(); i++) {
                String url = ((ErrorInfo) videorates.get(i)).title;
                CacheProxy mediaSource = CacheProxy.openByUrl(shell.appContext, url);
                mediaSource.setListener(shell.eventListener);
                shell.proxyList.add(mediaSource);
            }
            // The active proxy is the one at the clamped index, the same entry whose URL is played
            // below.
            shell.proxyMediaSource = (CacheProxy) shell.proxyList.get(shell.currentRateIndex);
        }
        String url = ((ErrorInfo) videorates.get(shell.currentRateIndex)).title;
        shell.onPlayUrlLoaded(url);
    }
}
