package cn.com.qualezo.sdk.show.api;

import android.view.View;

import cn.com.qualezo.sdk.show.listener.AdListener;

/**
 * Hands the events of the interstitial controller to the AdManager's listener.
 */
final class AdManagerListenerAdapter implements AdListener {
    final AdManager manager;

    AdManagerListenerAdapter(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAdShown() {
        if (manager.listener != null) {
            manager.listener.onAdShown();
        }
    }

    @Override
    public final void onAdLoaded(View view) {
        if (manager.listener != null) {
            manager.listener.onAdLoaded(view);
        }
    }

    @Override
    public final void onCloseClicked() {
        if (manager.listener != null) {
            manager.listener.onAdClosed();
        }
    }

    @Override
    public final void onAdDetached() {
        if (manager.listener != null) {
            manager.listener.onAdDismissed();
        }
    }

    @Override
    public final void onAdClicked() {
        if (manager.listener != null) {
            manager.listener.onAdClicked();
        }
    }
}
