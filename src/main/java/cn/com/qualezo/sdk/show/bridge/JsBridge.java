package cn.com.qualezo.sdk.show.bridge;

/**
 * A script bridge of a landing page; destroy releases it.
 */
public interface JsBridge {
    void destroy();
}
