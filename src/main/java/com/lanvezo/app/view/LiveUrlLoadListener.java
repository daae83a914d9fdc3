package com.lanvezo.app.view;

import android.util.Log;

import com.lanvezo.app.login.ErrorInfo;
import com.lanvezo.app.login.callback.ChannelCallback;
import com.lanvezo.app.cache.CacheProxy;
import com.lanvezo.app.state.AdStateConstants;
import com.lanvezo.app.util.ConfigFlags;

import java.util.ArrayList;

/**
 * Listener for live stream URL loading from SDK service.
 */
final class LiveUrlLoadListener implements ChannelCallback {

    /** Enclosing instance. */
    final VideoViewShellVertical owner;

    /**
     * Creates a listener bound to the given player view.
     * @param outer the enclosing player view
     */
    LiveUrlLoadListener(VideoViewShellVertical outer) {
        owner = outer;
    }

    /**
     * Called when the SDK reports a failure for live stream loading.
     * @param errorCode SDK-provided error code
     * @param errorMsg SDK-provided error message
     */
    @Override
    public final void onError(int errorCode, String errorMsg) {
        // An adState of 0 means the view was reset, so a late error is ignored.
        if (owner.adState == 0) {
            Log.e("VideoViewShellVertical", "already reset");
            return;
        }

        // Clearing both lists keeps a retry from reusing stale URLs or proxies.
        owner.videorateList = null;
        if (ConfigFlags.proxyEnabled) owner.proxyLoaderList = null;

        Log.e("VideoViewShellVertical", String.format("sdk_task_load_live_url --- onError"));

        owner.adErrorCode = errorCode;

        // Only an idle state reports the SDK error to the caller. Otherwise the failure goes
        // through handleLoadFailure.
        if (AdStateConstants.currentState == AdStateConstants.STATE_IDLE) {
            VideoViewShellVertical.notifyLoadError(owner, errorCode, errorMsg);
        } else {
            owner.handleLoadFailure();
        }
    }

    /**
     * Called when the SDK returns available live stream URLs.
     * @param urlEntries ordered URL entries from the SDK
     */
    @Override
    public final void onSuccess(ArrayList urlEntries) {
        // Late results after a reset (adState 0) are dropped.
        if (owner.adState == 0) {
            Log.e("VideoViewShellVertical", "already reset");
            return;
        }

        Log.e("VideoViewShellVertical", String.format("sdk_task_load_live_url --- onSucceed"));

        owner.videorateList = urlEntries;

        // An empty list has no URL to play, so it is handled as a load failure.
        if (owner.videorateList.isEmpty()) {
            owner.videorateList = null;
            if (ConfigFlags.proxyEnabled) owner.proxyLoaderList = null;
            owner.handleLoadFailure();
            return;
        }

        // Clamps the rate index to the new list, e.g. 4 with 2 entries becomes 1.
        if (owner.TrackerCore >= owner.videorateList.size()) {
            owner.TrackerCore = owner.videorateList.size() - 1;
        }

        // Fails early if the selected index is out of range
        owner.videorateList.get(owner.TrackerCore);

        if (ConfigFlags.proxyEnabled) {
            owner.proxyLoaderList = new ArrayList<>();
            for (int i = 0; i < urlEntries.size(); i++) {
                String liveUrl = ((ErrorInfo) urlEntries.get(i)).title;
                // One proxy is opened per URL with no lookup by id. The list order matches
                // urlEntries, so TrackerCore picks the matching proxy.
                CacheProxy proxy = CacheProxy.openByUrl(owner.appContext, liveUrl);
                proxy.toJson(owner.headers);
                owner.proxyLoaderList.add(proxy);
            }
            owner.proxyLoader = (CacheProxy) owner.proxyLoaderList.get(owner.TrackerCore);
        }

        String selectedUrl = ((ErrorInfo) urlEntries.get(owner.TrackerCore)).title;
        VideoViewShellVertical.startPlaying(owner, selectedUrl);
    }
}
