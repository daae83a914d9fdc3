package cn.com.qualezo.sdk.show.listener;

import android.view.View;

/**
 * Hears an interstitial (pause) ad: its view is ready, it was shown, its close button or the ad
 * was clicked, it was taken off the screen.
 */
public interface AdListener {
    void onAdShown();

    void onAdLoaded(View view);

    void onCloseClicked();

    void onAdDetached();

    void onAdClicked();
}
