package com.lanvezo.app.view;

import android.view.View;
import android.widget.LinearLayout;

import com.lanvezo.app.report.VodReport;
import com.lanvezo.app.state.AdStateConstants;

/**
 * Listener for pre-roll ad playback lifecycle events.
 */
final class VideoAdListener implements cn.com.qualezo.sdk.show.api.j {

    /** Enclosing instance. */
    final VideoViewShellVertical owner;

    /**
     * Creates a listener bound to the given player view.
     * @param outer the enclosing player view
     */
    VideoAdListener(VideoViewShellVertical outer) {
        owner = outer;
    }

    /**
     * Ends the ad phase.
     */
    @Override
    public final void a() {
        // Message 12 makes the handler call onAdFinished.
        owner.handler.sendEmptyMessage(12);
    }

    /**
     * Forwards the ad countdown.
     * @param seconds remaining countdown value
     */
    @Override
    public final void a(int seconds) {
        if (owner.playerEventListener != null) {
            owner.playerEventListener.onAdCountDown(seconds);
        }
    }

    /**
     * Called when the video ad view is ready to be displayed.
     * @param adView the ad view to display
     */
    @Override
    public final void a(View adView) {
        // Clears the previous ad view first, so only one is attached.
        VideoViewShellVertical.clearAdView(owner);
        owner.adView = adView;
        // The video ad covers the full player container.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                owner.player.getContainerWidth(),
                owner.player.getmContainerHeight());
        owner.addView(owner.adView, params);
    }

    /**
     * Called when the video ad begins.
     */
    @Override
    public final void b() {
        // Main video is paused only during the pre-roll phase.
        if (AdStateConstants.currentState == AdStateConstants.STATE_PRE_AD) {
            VideoViewShellVertical.pauseVideoForAd(owner);
        }

        VideoViewShellVertical.clearAdView(owner);
        if (owner.playerEventListener != null) {
            owner.playerEventListener.onAdBegin();
        }
        // preAdPlaying is set before onBufferEnd, so listeners see the ad as already playing.
        owner.preAdPlaying = true;
        if (owner.playerEventListener != null) {
            owner.playerEventListener.onBufferEnd();
        }
        VideoViewShellVertical.onAdStarted(owner);
        // The pre-roll report is sent only for on-demand content, never for live.
        if (!owner.isLive) {
            VodReport.reportAd("pre");
        }
    }

    /**
     * Called when the video ad fails to play.
     */
    @Override
    public final void c() {
        // Failure, like finishing, ends the ad phase through message 12.
        System.out.println("onFailedToPlayVideoAd");
        owner.handler.sendEmptyMessage(12);
    }

    /**
     * Called when the video ad finishes.
     */
    @Override
    public final void d() {
        System.out.println("onFinishVideo");
        owner.handler.sendEmptyMessage(12);
    }

    /**
     * Called when the video ad is clicked.
     */
    @Override
    public final void e() {
        VideoViewShellVertical.onAdClick(owner);
        if (owner.playerEventListener != null && AdStateConstants.currentState == AdStateConstants.STATE_PRE_AD) {
            owner.playerEventListener.onPreAdClick();
        }
    }

    /**
     * Called when the close button of the video ad is shown.
     */
    @Override
    public final void f() {
        // The close-button event is forwarded only during the pre-roll.
        if (AdStateConstants.currentState == AdStateConstants.STATE_PRE_AD) {
            if (owner.playerEventListener != null) {
                owner.playerEventListener.onCloseBtnShow();
            }
            VideoViewShellVertical.onCloseButtonShown(owner);
        }
    }
}
