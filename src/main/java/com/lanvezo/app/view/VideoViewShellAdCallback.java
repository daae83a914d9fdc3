/*
 * Ad SDK view callback for a VideoViewShell that only prints on ad failure and ignores material
 * errors; it never reads the shell it holds.
 */
package com.lanvezo.app.view;

final class VideoViewShellAdCallback implements cn.com.qualezo.sdk.show.listener.ViewListener {
    final VideoViewShell shell;

    VideoViewShellAdCallback(VideoViewShell videoViewShell) {
        shell = videoViewShell;
    }

    @Override
    public final void onAdFailed() {
        System.out.println("test");
    }

    @Override
    public final void onMaterialError() {
    }
}
