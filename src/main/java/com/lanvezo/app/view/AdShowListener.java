package com.lanvezo.app.view;

/**
 * Listener for MPlus SDK ad events that only logs.
 */
final class AdShowListener implements cn.com.qualezo.sdk.show.api.b {

    /** Enclosing instance. */
    final VideoViewShellVertical owner;

    /**
     * Creates a listener bound to the given player view.
     * @param outer the enclosing player view
     */
    AdShowListener(VideoViewShellVertical outer) {
        owner = outer;
    }

    /**
     * Only logs; this callback leaves player and ad state unchanged.
     */
    @Override
    public final void a() {
        System.out.println("test");
    }

    /**
     * Intentionally empty.
     */
    @Override
    public final void b() {
    }
}
