package cn.com.qualezo.sdk.show.controller;

import cn.com.qualezo.sdk.show.util.TickListener;

/**
 * Each tick of a controller's worker thread requests the slot's ads.
 */
final class RequestTickListener implements TickListener {
    final AdController owner;

    RequestTickListener(AdController owner) {
        this.owner = owner;
    }

    @Override
    public final void onTick() {
        owner.requestAd();
    }
}
