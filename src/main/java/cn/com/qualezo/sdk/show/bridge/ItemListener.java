package cn.com.qualezo.sdk.show.bridge;

import cn.com.qualezo.sdk.model.AdInfo;

/**
 * Hears that a view moved on to another ad.
 */
public interface ItemListener {
    void onItemChanged(AdInfo adInfo);
}
