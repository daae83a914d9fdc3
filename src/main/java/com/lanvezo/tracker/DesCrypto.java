/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as uppercase hex. Both directions build the IV the same way, from an HMAC-SHA256 of
 * SdkConfig.vodId keyed by SdkConfig.secretKey. Decryption therefore works only while both values
 * match the ones used to encrypt. On any failure, either method returns its input unchanged
 * instead of throwing.
 */
package com.lanvezo.tracker;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class DesCrypto {
  /**
   * 加密操作 * * @param key 密钥 * @param data 要加密的文本 * @return 返回16进制密文 0-9 A-F
   */
  public static String encrypt(String key, String data) {

    if (data == null) {
      return null;
    }

    try {
      // DESKeySpec uses the first eight key bytes and throws if there are fewer. That lands in the
      // catch, which returns the plaintext.
      DESKeySpec dks = new DESKeySpec(key.getBytes());
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      SecretKey secretKey = keyFactory.generateSecret(dks);
      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(getIv()));
      byte[] bytes = cipher.doFinal(data.getBytes());
      return toHexString(bytes);
    } catch (Exception e) {
      e.printStackTrace();
      return data;
    }
  }

  private static String toHexString(byte[] bytes) {
    StringBuilder builder = new StringBuilder();
    // A null array yields an empty string.
    for (int i = 0; (bytes != null) && (i < bytes.length); i++) {
      // Each byte is masked to 0..255 and padded to two digits, so 0x0A gives "0a" and then "0A"
      // after upper-casing.
      String str = Integer.toHexString(bytes[i] & 0xFF);
      if (str.length() == 1) {
        builder.append('0');
      }
      builder.append(str);
    }
    return builder.toString().toUpperCase(Locale.CHINA);
  }

  private static byte[] getIv() {
    byte[] vodBytes = null;
    try {
      vodBytes = SdkConfig.vodId.getBytes("utf-8");
    } catch (UnsupportedEncodingException e) {
    }
    byte[] secretBytes = null;
    try {
      secretBytes = SdkConfig.secretKey.getBytes("utf-8");
    } catch (UnsupportedEncodingException e) {
    }
    byte[] hmacResult = null;
    try {
      hmacResult = TrackerSdk.hmacSha256(secretBytes, vodBytes);
    } catch (Exception e) {

    }
    // The first eight hex characters of the HMAC supply, as ASCII bytes, the eight-byte IV that
    // DES CBC needs.
    return TrackerSdk.toHex(hmacResult).substring(0, 8).getBytes();
  }

  /**
   * 解密操作 * * @param key 密钥 * @param data 要解密的16进制文本 * @return 返回解密后的字符串
   */
  public static String decrypt(String key, String data) {

    if (data == null) {
      return null;
    }

    try {
      DESKeySpec dks = new DESKeySpec(key.getBytes());
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      SecretKey secretKey = keyFactory.generateSecret(dks);
      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(getIv()));
      // The input must be hex from encrypt. An odd length throws in hexToBytes and, like a wrong
      // key or bad padding, falls to the catch, which returns data unchanged.
      byte[] bytes = cipher.doFinal(hexToBytes(data.getBytes()));
      return new String(bytes);
    } catch (Exception e) {
      e.printStackTrace();
      return data;
    }
  }

  private static byte[] hexToBytes(byte[] hex) {
    if (hex.length % 2 != 0) {
      throw new IllegalArgumentException();
    }
    byte[] result = new byte[hex.length / 2];
    // Each two-character pair parses as one byte, so "7F" gives 127, and "FF" parses as 255 and
    // then casts to -1.
    for (int i = 0; i < hex.length; i += 2) {
      String str = new String(hex, i, 2);
      result[(i / 2)] = (byte) Integer.parseInt(str, 16);
    }
    return result;
  }
}
