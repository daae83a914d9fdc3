package cn.com.qualezo.sdk.show.api;

/**
 * 回调接口，供媒体填充: hears that the ad request failed, or that a material could not be used.
 */
public interface AdCallback {
    void onAdFailed();

    void onMaterialError();
}
