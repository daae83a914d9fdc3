package cn.com.qualezo.sdk.util;

/**
 * The cipher of the SDK's own marker files (CipherHelper): mode 1, ByteCipher.
 */
public final class CryptoConfig {
    public static final int DEFAULT_MODE = 1;
}
