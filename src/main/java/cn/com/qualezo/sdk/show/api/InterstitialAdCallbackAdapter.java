package cn.com.qualezo.sdk.show.api;

import cn.com.qualezo.sdk.show.listener.ViewListener;

/**
 * Hands the failures of the controller to the InterstitialAd's callback.
 */
final class InterstitialAdCallbackAdapter implements ViewListener {
    final InterstitialAd ad;

    InterstitialAdCallbackAdapter(InterstitialAd ad) {
        this.ad = ad;
    }

    @Override
    public final void onAdFailed() {
        if (ad.callback != null) {
            ad.callback.onAdFailed();
        }
    }

    @Override
    public final void onMaterialError() {
        if (ad.callback != null) {
            ad.callback.onMaterialError();
        }
    }
}
