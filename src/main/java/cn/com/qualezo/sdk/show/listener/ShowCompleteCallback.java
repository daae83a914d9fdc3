package cn.com.qualezo.sdk.show.listener;

/**
 * Hears that an ad page is on the screen with its content.
 */
public interface ShowCompleteCallback {
    void onShowComplete();
}
