package cn.com.qualezo.sdk.core.entity;

/**
 * A creative of a VAST ad, of a Channel.
 */
public class BaseConfig {
    private final Channel type;

    public BaseConfig(Channel type) {
        this.type = type;
    }

    public final Channel getType() {
        return type;
    }
}
