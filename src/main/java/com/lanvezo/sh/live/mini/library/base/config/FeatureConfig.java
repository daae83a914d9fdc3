package com.lanvezo.sh.live.mini.library.base.config;

import com.lanvezo.sh.live.mini.library.base.cache.ChannelConfig;

/**
 * The parts of the VIP screen that this build offers: the product list and the card exchange.
 */
public class FeatureConfig {

    public static boolean isProductListEnabled() {
        return true;
    }

    public static boolean isExchangeEnabled() {
        return ChannelConfig.isNotXjtelecomChannel();
    }
}
