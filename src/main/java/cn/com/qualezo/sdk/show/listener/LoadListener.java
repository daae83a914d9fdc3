package cn.com.qualezo.sdk.show.listener;

/**
 * Hears that an ad page has loaded.
 */
public interface LoadListener {
    void onLoaded();
}
