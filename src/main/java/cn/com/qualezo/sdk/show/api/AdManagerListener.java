package cn.com.qualezo.sdk.show.api;

import android.view.View;

/**
 * 插屏广告监听: the ad view is ready to be placed, shown, clicked, its close button clicked, or it
 * was taken off the screen.
 */
public interface AdManagerListener {
    void onAdLoaded(View view);

    void onAdShown();

    void onAdClicked();

    void onAdClosed();

    void onAdDismissed();
}
