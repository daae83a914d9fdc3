package cn.com.qualezo.sdk.util;

/**
 * 加密工具类
 *
 */
public final class CipherHelper {

    /**
     * The mode is 1-based: mode 1 reads CryptoModeTable.cases[0].
     */
    private static int mode = CryptoConfig.DEFAULT_MODE;

    /**
     * 加密字节流
     *
     * @param plainBytes
     *            明文字节流
     */
    public static byte[] encrypt(byte[] plainBytes) {
        // 由加密模式映射到对应的分支
        switch (CryptoModeTable.cases[mode - 1]) {
            // Only table value 1 goes to ByteCipher; any other value makes encrypt and decrypt
            // return null.
            case 1:
                return ByteCipher.encrypt(plainBytes);
            default:
                return null;
        }
    }

    /**
     * 解密字节流
     *
     * @param cipherBytes
     *            密文字节流
     */
    public static byte[] decrypt(byte[] cipherBytes) {
        // 由加密模式映射到对应的分支
        switch (CryptoModeTable.cases[mode - 1]) {
            case 1:
                return ByteCipher.decrypt(cipherBytes);
            default:
                return null;
        }
    }
}
