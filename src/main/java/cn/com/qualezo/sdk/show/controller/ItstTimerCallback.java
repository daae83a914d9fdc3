package cn.com.qualezo.sdk.show.controller;

import cn.com.qualezo.sdk.show.util.TickListener;

/**
 * Each tick of a controller's worker thread requests the slot's ads.
 */
final class ItstTimerCallback implements TickListener {
    final AdController owner;

    ItstTimerCallback(AdController owner) {
        this.owner = owner;
    }

    @Override
    public final void onTick() {
        owner.requestAd();
    }
}
