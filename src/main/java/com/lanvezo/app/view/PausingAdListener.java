package com.lanvezo.app.view;

import android.view.View;
import android.widget.RelativeLayout;

import com.lanvezo.app.report.VodReport;
import com.lanvezo.app.state.AdStateConstants;

/**
 * Listener that handles pausing ad display and interaction callbacks.
 */
final class PausingAdListener implements cn.com.qualezo.sdk.show.api.f {

    /** Enclosing instance whose state is managed by this listener. */
    final VideoViewShellVertical owner;

    /**
     * Creates a listener bound to the given player view.
     * @param outer the enclosing player view
     */
    PausingAdListener(VideoViewShellVertical outer) {
        owner = outer;
    }

    /**
     * Called when the pausing ad is shown on screen.
     */
    @Override
    public final void a() {
        // pauseState 6 is set when the ad shows and 7 when it hides.
        owner.pauseState = 6;
        if (owner.playerEventListener != null) {
            owner.playerEventListener.onPausingAdShow(true);
        }
        VodReport.reportAd("pau");
    }

    /**
     * Called when the pausing ad view is ready to be displayed.
     * @param adView the ad view to display
     */
    @Override
    public final void a(View adView) {
        // The ad is not attached if there is no player, playback is running or pauseState is 8;
        // it is dismissed instead.
        if (owner.player == null || owner.player.isPlaying() || owner.pauseState == 8) {
            if (owner.adController != null) {
                owner.adController.dismiss();
            }
            return;
        }

        // Removes any earlier ad view, so only one is attached at a time.
        if (owner.adView != null) {
            owner.removeView(owner.adView);
        }
        owner.adView = adView;
        // The ad is 80% of the container in each dimension, e.g. 1080x1920 gives 864x1536.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                owner.player.getContainerWidth() * 8 / 10,
                owner.player.getmContainerHeight() * 8 / 10);
        // 13 is RelativeLayout.CENTER_IN_PARENT.
        params.addRule(13);
        owner.addView(owner.adView, params);
        if (AdStateConstants.currentState == AdStateConstants.STATE_PRE_AD) {
            VideoViewShellVertical.pauseVideoForAd(owner);
        }
    }

    /**
     * Called when the pausing ad close button is clicked.
     */
    @Override
    public final void b() {
        if (owner.playerEventListener != null) {
            owner.playerEventListener.onPausingAdCloseButtonClick();
        }
    }

    /**
     * Called when the pausing ad is hidden from screen.
     */
    @Override
    public final void c() {
        owner.pauseState = 7;
        if (owner.playerEventListener != null) {
            owner.playerEventListener.onPausingAdShow(false);
        }
    }

    /**
     * Called when the pausing ad close button is clicked (alternative callback).
     */
    @Override
    public final void d() {
        if (owner.playerEventListener != null) {
            owner.playerEventListener.onPausingAdCloseButtonClick();
        }
    }
}
