package cn.com.qualezo.sdk.show.listener;

/**
 * Hears a failed ad request, or a material that could not be used.
 */
public interface ViewListener {
    void onAdFailed();

    void onMaterialError();
}
