/*
 * Ad SDK view callback that sends message 12 to a VideoViewShell's handler both when the ad fails
 * and when its material errors, so both cases take one path.
 */
package com.lanvezo.app.view;

final class VideoViewShellAdMessageListener implements cn.com.qualezo.sdk.show.listener.ViewListener {
    final VideoViewShell shell;

    VideoViewShellAdMessageListener(VideoViewShell videoViewShell) {
        shell = videoViewShell;
    }

    @Override
    public final void onAdFailed() {
        shell.handler.sendEmptyMessage(12);
    }

    @Override
    public final void onMaterialError() {
        shell.handler.sendEmptyMessage(12);
    }
}
