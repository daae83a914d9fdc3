package cn.com.qualezo.sdk.show.listener;

import cn.com.qualezo.sdk.model.AdMaterial;

/**
 * Hears the playing of a video ad view: it started, a picture's progress (percent), a video's time
 * left and progress, the ad was skipped, stopped by an error (onPaused), or completed.
 */
public interface ProgressListener {
    void onStart();

    void onQuartile(int percent, AdMaterial material);

    void onProgress(long remainMillis, int percent);

    void onSkip();

    void onPaused();

    void onComplete();
}
