package cn.com.qualezo.sdk.show.listener;

import android.view.View;

/**
 * Hears a video (pre-roll) ad: its view is ready, it started, the seconds left, it was touched,
 * skipped, stopped by a playback error (onPaused), failed to load, or completed.
 */
public interface VideoAdListener {
    void onSkip();

    void onProgress(int seconds);

    void onViewReady(View view);

    void onStart();

    void onError();

    void onComplete();

    void onTouch();

    void onPaused();
}
