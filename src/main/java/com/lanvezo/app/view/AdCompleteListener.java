package com.lanvezo.app.view;

/**
 * Listener for MPlus SDK ad events that end the ad phase.
 */
final class AdCompleteListener implements cn.com.qualezo.sdk.show.api.b {

    /** Enclosing instance. */
    final VideoViewShellVertical owner;

    /**
     * Creates a listener bound to the given player view.
     * @param outer the enclosing player view
     */
    AdCompleteListener(VideoViewShellVertical outer) {
        owner = outer;
    }

    /**
     * Both callbacks post message 12, which the handler sends to onAdFinished, ending the ad
     * phase.
     */
    @Override
    public final void a() {
        owner.handler.sendEmptyMessage(12);
    }

    @Override
    public final void b() {
        owner.handler.sendEmptyMessage(12);
    }
}
