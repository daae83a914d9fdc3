package cn.com.qualezo.sdk.show.controller;

import cn.com.qualezo.sdk.common.Logger;
import cn.com.qualezo.sdk.show.listener.LoadListener;

/**
 * Hears the interstitial's page load.
 */
final class AdLoadListener implements LoadListener {
    final ItstAdController owner;

    AdLoadListener(ItstAdController owner) {
        this.owner = owner;
    }

    @Override
    public final void onLoaded() {
        Logger.debug("itst ad page loaded: " + owner.slotId);
    }
}
