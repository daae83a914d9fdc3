package com.lanvezo.app.view;

/**
 * Both callbacks post the same message 12 to the shell handler.
 */
final class VideoViewShellAdMessageListener implements cn.com.qualezo.sdk.show.api.b {
    final VideoViewShell shell;

    VideoViewShellAdMessageListener(VideoViewShell videoViewShell) {
        shell = videoViewShell;
    }

    @Override
    public final void a() {
        shell.handler.sendEmptyMessage(12);
    }

    @Override
    public final void b() {
        shell.handler.sendEmptyMessage(12);
    }
}
