package com.lanvezo.app.view;

/**
 * Only one callback prints a line. Neither one changes shell state.
 */
final class VideoViewShellAdCallback implements cn.com.qualezo.sdk.show.api.b {
    final VideoViewShell shell;

    VideoViewShellAdCallback(VideoViewShell videoViewShell) {
        shell = videoViewShell;
    }

    @Override
    public final void a() {
        System.out.println("test");
    }

    @Override
    public final void b() {
    }
}
