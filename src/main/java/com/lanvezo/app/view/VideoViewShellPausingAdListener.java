/*
 * Ad SDK listener for the pausing ad of a VideoViewShell. It places the loaded ad view in the
 * shell, centred at 80% of the video container size, unless the video is playing or the ad was
 * skipped. It tracks the ad's shown and detached states in playState, tells the player listener,
 * and reports a shown ad under "pau".
 */
package com.lanvezo.app.view;

import android.view.View;
import android.widget.RelativeLayout;

import com.lanvezo.app.config.AdStateConstants;
import com.lanvezo.app.report.VodReport;

final class VideoViewShellPausingAdListener implements cn.com.qualezo.sdk.show.listener.AdListener {
    final VideoViewShell shell;

    VideoViewShellPausingAdListener(VideoViewShell videoViewShell) {
        shell = videoViewShell;
    }

    @Override
    public final void onAdShown() {
        // onAdShown sets playState 6 and reports true. onAdDetached sets 7 and reports false.
        shell.playState = VideoViewShell.AD_PauState_Showing;
        if (shell.playerListener != null) {
            shell.playerListener.onPausingAdShow(true);
        }
        VodReport.reportAd("pau");
    }

    @Override
    public final void onAdLoaded(View view) {
        // Do not show the pausing ad without a video view, while playing or in state 8.
        if (shell.videoView == null || shell.videoView.isPlaying() || shell.playState == VideoViewShell.AD_PauState_Skipped) {
            // An ad that loads too late is closed through pauseAdView, if one exists, instead of
            // being shown.
            if (shell.pauseAdView != null) {
                shell.pauseAdView.closeAd();
            }
            return;
        }
        // Any earlier ad view is first removed from where it was added, adLayout or the shell
        // itself, so that only one ad view is on screen.
        if (shell.adContainerView != null) {
            if (shell.adLayout != null) {
                shell.adLayout.removeView(shell.adContainerView);
            } else {
                shell.removeView(shell.adContainerView);
            }
        }
        shell.adContainerView = view;
        // Example: a 1000 by 500 container gives an 800 by 400 ad, with integer division
        // truncating any remainder.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((shell.videoView.getContainerWidth() * 8) / 10, (shell.videoView.getmContainerHeight() * 8) / 10);
        // Rule 13 is RelativeLayout.CENTER_IN_PARENT. These params are used only in the branch
        // that adds the view to the shell.
        layoutParams.addRule(13);
        if (shell.adLayout != null) {
            shell.adLayout.addView(shell.adContainerView);
        } else {
            shell.addView(shell.adContainerView, layoutParams);
        }
        if (AdStateConstants.loginState == AdStateConstants.STATE_NOT_LOGGED) {
            // hasPausingAd is set only for a user in STATE_NOT_LOGGED.
            shell.hasPausingAd = true;
        }
    }

    @Override
    public final void onCloseClicked() {
        // onCloseClicked and onAdClicked both report a close-button click.
        if (shell.playerListener != null) {
            shell.playerListener.onPausingAdCloseButtonClick();
        }
    }

    @Override
    public final void onAdDetached() {
        shell.playState = VideoViewShell.AD_PauState_Finished;
        if (shell.playerListener != null) {
            shell.playerListener.onPausingAdShow(false);
        }
    }

    @Override
    public final void onAdClicked() {
        if (shell.playerListener != null) {
            shell.playerListener.onPausingAdCloseButtonClick();
        }
    }
}
