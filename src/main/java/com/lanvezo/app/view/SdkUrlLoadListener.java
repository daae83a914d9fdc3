package com.lanvezo.app.view;

import android.util.Log;

import com.lanvezo.app.login.ErrorInfo;
import com.lanvezo.app.login.callback.ProgramCallback;
import com.lanvezo.app.cache.CacheProxy;
import com.lanvezo.app.state.AdStateConstants;
import com.lanvezo.app.util.ConfigFlags;

import java.util.ArrayList;

/**
 * Listener for main program URL loading from SDK service.
 */
final class SdkUrlLoadListener implements ProgramCallback {

    /** Enclosing instance. */
    final VideoViewShellVertical owner;

    /**
     * Creates a listener bound to the given player view.
     * @param outer the enclosing player view
     */
    SdkUrlLoadListener(VideoViewShellVertical outer) {
        owner = outer;
    }

    /**
     * Called when the SDK reports a failure for program URL loading.
     * @param errorCode SDK-provided error code
     * @param errorMsg SDK-provided error message
     */
    @Override
    public final void onError(int errorCode, String errorMsg) {
        // An adState of 0 means the view was reset while the request was in flight, so a late
        // callback must not touch its state.
        if (owner.adState == 0) {
            Log.e("VideoViewShellVertical", "already reset");
            return;
        }

        Log.e("VideoViewShellVertical", String.format("sdk_task_load_url --- onError"));

        // Dropping both lists keeps a later retry from reusing URLs or proxies from an earlier
        // load.
        owner.videorateList = null;
        if (ConfigFlags.proxyEnabled) owner.proxyLoaderList = null;

        owner.adErrorCode = errorCode;

        // Only an idle state reports the SDK error straight to the caller; during an ad, failures
        // go through handleLoadFailure.
        if (AdStateConstants.currentState == AdStateConstants.STATE_IDLE) {
            VideoViewShellVertical.notifyLoadError(owner, errorCode, errorMsg);
        } else if (errorCode == 30005
                && (AdStateConstants.currentState == AdStateConstants.STATE_PRE_AD
                        || AdStateConstants.currentState == AdStateConstants.STATE_PAUSE_AD)) {
            // Code 30005 during a pre-roll or pause ad is reported with the fixed message "Not
            // Login" in place of the SDK's own text.
            VideoViewShellVertical.notifyLoadError(owner, 30005, "Not Login");
        } else {
            owner.handleLoadFailure();
        }
    }

    /**
     * Called when the SDK returns available program URLs.
     * @param urlEntries ordered URL entries from the SDK
     */
    @Override
    public final void onSuccess(ArrayList urlEntries) {
        // This rewrite runs before the reset check, so it changes the SDK's list even when the
        // callback is then ignored.
        if (owner.keepSquare && urlEntries != null && urlEntries.size() > 0) {
            // Replace every entry's URL with a fixed test stream
            for (int i = 0; i < urlEntries.size(); i++) {
                ((ErrorInfo) urlEntries.get(i)).title =
                        "http://cdn.example/gslb/program/_YOUR_KEY_/FDN/FDNB3731090/4000/stream.m3u8?_cp=1";
            }
        }

        if (owner.adState == 0) {
            Log.e("VideoViewShellVertical", "already reset");
            return;
        }

        Log.e("VideoViewShellVertical", String.format("sdk_task_load_url --- onSucceed"));

        if (urlEntries.isEmpty()) {
            owner.videorateList = null;
            if (ConfigFlags.proxyEnabled) owner.proxyLoaderList = null;
            owner.handleLoadFailure();
            return;
        }

        owner.videorateList = urlEntries;

        // Clamps the saved rate index to the new list, e.g. index 5 with 3 entries becomes 2. An
        // empty list is handled above as a load failure.
        if (owner.TrackerCore >= owner.videorateList.size()) {
            owner.TrackerCore = owner.videorateList.size() - 1;
        }

        if (ConfigFlags.proxyEnabled) {
            owner.proxyLoaderList = new ArrayList<>();
            for (int i = 0; i < urlEntries.size(); i++) {
                // Example id: videoId "v1", sourceId "s2", entry 0 gives "v1_s2_0".
                String proxyId = String.format("%s_%s_%d", owner.videoId, owner.sourceId, i);
                CacheProxy proxy = ProxyRegistry.find(owner.appContext, proxyId);
                String proxyUrl = ((ErrorInfo) urlEntries.get(i)).title;

                if (proxy == null) {
                    proxy = ProxyRegistry.create(owner.appContext, proxyId, proxyUrl);
                } else if (!proxy.isProxying() && !proxy.isDownloading()) {
                    ProxyRegistry.updateUrl(owner.appContext, proxyId, proxyUrl);
                }

                ProxyRegistry.applyConfig(owner.appContext, proxyId, owner.headers);
                owner.proxyLoaderList.add(proxy);
            }

            // proxyLoaderList uses the same indexes as urlEntries, so TrackerCore selects the
            // proxy for the chosen URL.
            owner.proxyLoader = (CacheProxy) owner.proxyLoaderList.get(owner.TrackerCore);
        }

        String selectedUrl = ((ErrorInfo) urlEntries.get(owner.TrackerCore)).title;
        VideoViewShellVertical.startPlaying(owner, selectedUrl);
    }
}
