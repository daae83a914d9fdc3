package cn.com.qualezo.sdk.common.config;

/**
 * The places of the screen an ad may take (request parameter lyt).
 */
public enum Endpoints {
    Top(1), Center(2), Bottom(3);

    private final int value;

    Endpoints(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
