package cn.com.qualezo.sdk.util;

/**
 * Maps a cipher mode (1-based) to the cipher CipherHelper uses for it.
 */
final class CryptoModeTable {
    static final int[] cases = {1};
}
