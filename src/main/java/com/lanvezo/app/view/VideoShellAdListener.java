package com.lanvezo.app.view;

import android.view.View;
import android.widget.LinearLayout;
import cn.com.qualezo.sdk.show.listener.VideoAdListener;
import com.lanvezo.app.config.AdStateConstants;
import com.lanvezo.app.report.VodReport;

/**
 * Forwards ad callbacks into the owning shell. Three of them (skip, error, complete) post handler message 12, so they
 * share one exit path on the handler.
 */
final class VideoShellAdListener implements VideoAdListener {
    final VideoViewShell shell;

    VideoShellAdListener(VideoViewShell videoViewShell) {
        shell = videoViewShell;
    }

    @Override
    public final void onSkip() {
        // Posted rather than called directly, so the exit path runs from the handler queue, the
        // same as in onError() and onComplete().
        shell.handler.sendEmptyMessage(12);
    }

    @Override
    public final void onProgress(int remaining) {
        if (shell.playerListener != null) {
            shell.playerListener.onAdCountDown(remaining);
        }
    }

    @Override
    public final void onViewReady(View view) {
        shell.layoutPreAd();
        shell.adContainerView = view;
        // The ad view goes into an existing ad layout when there is one. Otherwise it is added to
        // the shell, sized to the video container.
        if (shell.adLayout != null) {
            shell.adLayout.addView(shell.adContainerView);
            return;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(shell.videoView.getContainerWidth(), shell.videoView.getmContainerHeight());
        shell.addView(shell.adContainerView, layoutParams);
    }

    @Override
    public final void onStart() {
        // This extra step runs only in the primary state. The steps after it run in every state.
        if (AdStateConstants.currentState == AdStateConstants.STATE_PRIMARY) {
            // A programme already prepared is paused for the ad; one still loading is paused by
            // the prepared listener when it gets there.
            if (shell.IsPrepared()) {
                shell.pauseVideo();
            }
        }
        shell.layoutPreAd();
        if (shell.playerListener != null) {
            shell.playerListener.onAdBegin();
        }
        shell.preAdPlaying = true;
        if (shell.playerListener != null) {
            shell.playerListener.onBufferEnd();
        }
        shell.adState = VideoViewShell.AD_PreState_Showing;
        // The pre-roll report is sent for on-demand playback only, never for live.
        if (!shell.isLive) {
            VodReport.reportAd("pre");
        }
    }

    @Override
    public final void onError() {
        System.out.println("onFailedToPlayVideoAd");
        shell.handler.sendEmptyMessage(12);
    }

    @Override
    public final void onComplete() {
        System.out.println("onFinishVideo");
        shell.handler.sendEmptyMessage(12);
    }

    @Override
    public final void onTouch() {
        shell.pausePreAd();
        if (shell.playerListener != null) {
            shell.playerListener.onPreAdClick();
        }
    }

    @Override
    public final void onPaused() {
        // The close button is announced only in the primary or secondary state. Any other state
        // ignores this callback.
        if (AdStateConstants.currentState == AdStateConstants.STATE_PRIMARY || AdStateConstants.currentState == AdStateConstants.STATE_SECONDARY) {
            if (shell.playerListener != null) {
                shell.playerListener.onCloseBtnShow();
            }
            shell.preVideoActive = true;
        }
    }
}
