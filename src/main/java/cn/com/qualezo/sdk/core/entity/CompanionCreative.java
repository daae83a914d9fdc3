package cn.com.qualezo.sdk.core.entity;

/**
 * A VAST companion creative; the SDK shows none.
 */
public final class CompanionCreative extends BaseConfig {
    public CompanionCreative() {
        super(Channel.DEFAULT);
    }
}
