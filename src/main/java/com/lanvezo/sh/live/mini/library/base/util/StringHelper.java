/*
 * Provides two string helpers: unmask XORs each byte with 2 and drops a fixed suffix, and concat
 * joins an array of pieces in order.
 */
package com.lanvezo.sh.live.mini.library.base.util;

/**
 * XOR-unmasks strings and drops the trailing characters of the masked form.
 */

public class StringHelper {
    public static String unmask(String key) {
        byte[] input = key.getBytes();
        String unmaskKey = xorBytes(input);
        // Drops the last 9 characters; a key shorter than 9 characters throws
        // StringIndexOutOfBoundsException.
        unmaskKey = unmaskKey.substring(0, key.length() - 9);
        return unmaskKey;
    }

    private static String xorBytes(byte[] a) {
        byte[] out = new byte[a.length];
        for (int i = 0; i < a.length; ++i) {
            out[i] = (byte) (a[i] ^ 2);
        }
        return new String(out);
    }

    /**
     * Null elements are appended as the text "null", and a null array throws.
     */
    public static String concat(String[] obj) {
        String str = "";
        for (String s : obj)
            str += s;
        return str;
    }

}
