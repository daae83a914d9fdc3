/*
 * Hashes the UTF-8 bytes of a string with MD5 and renders the 16-byte digest as 32 lowercase
 * hexadecimal characters.
 */
package com.lanvezo.sh.live.mini.library.base.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * MD5加密工具,加密一个32位的16进制的字符串
     *
     * @param s 待加密的字符串
     */
    public static String md5(final String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            //Updates the digest using the specified String.
            digest.update(s.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // toHexString drops leading zeros, so single-digit values get a "0" prefix to keep
                // two characters per byte: 0x0a becomes "0a" rather than "a".
                if (Integer.toHexString(0xFF & messageDigest[i])
                        .length() == 1) {
                    hexString.append("0").append(Integer.toHexString(0xFF & messageDigest[i]));
                } else {
                    hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
                }
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            // An unavailable algorithm or charset yields an empty string instead of an exception;
            // a null input still throws.
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
