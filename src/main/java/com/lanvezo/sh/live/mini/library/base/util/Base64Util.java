/*
 * Encodes bytes to padded Base64 text and decodes such text back, using two lookup tables built
 * once in the static initializer. encode walks the input in 3-byte groups, turns each into four
 * characters, and pads a final 1- or 2-byte group with '='. decode first packs out spaces, tabs
 * and line breaks and rejects lengths not divisible by four. It then decodes every quartet but the
 * last in a loop and handles the last one separately, so padding can shrink the result. Both
 * methods return null for null input, and decode also returns null for malformed text.
 */
package com.lanvezo.sh.live.mini.library.base.util;

/**
 * Base64 codec
 */
public class Base64Util {
    private static char PADDING_CHAR = '=';

    /**
     * Maps a 7-bit character code to its 6-bit value, or to -1 for characters outside the
     * alphabet; isBase64Char relies on -1 to reject input, and the padding character keeps -1.
     */
    private static byte[] DECODE_TABLE = new byte[128];
    /**
     * Maps each 6-bit value from 0 to 63 to its output character, the inverse of DECODE_TABLE.
     */
    private static char[] ENCODE_TABLE = new char[64];

    static {
        for (int i = 0; i < 128; i++) {
            DECODE_TABLE[i] = (byte) -1;
        }
        for (int i = 90; i >= 65; i--) {
            DECODE_TABLE[i] = (byte) (i - 65);
        }
        for (int i = 122; i >= 97; i--) {
            DECODE_TABLE[i] = (byte) (i - 97 + 26);
        }
        for (int i = 57; i >= 48; i--) {
            DECODE_TABLE[i] = (byte) (i - 48 + 52);
        }
        DECODE_TABLE[43] = (byte) 62;
        DECODE_TABLE[47] = (byte) 63;


        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }

        for (int i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';

    }

    /**
     * Moves every non-whitespace character to the front of the same array and returns how many
     * were kept. Characters past that count are stale, which is why decode works only within the
     * returned length.
     */
    private static int stripWhitespace(char data[]) {
        if (data == null) {
            return 0;
        }

        int bytes = 0;
        int length = data.length;
        for (int i = 0; i < length; i++) {
            if (!isWhitespace(data[i])) {
                data[bytes++] = data[i];
            }
        }

        return bytes;
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }

        int dataBits = data.length * 8;
        if (dataBits == 0) {
            return "";
        }

        // A remainder of 0, 8 or 16 bits says whether the last group is full, one byte or two
        // bytes. Any non-zero remainder adds one more 4-character block: 4 bytes give 32 bits, one
        // full group plus a remainder of 8, so 8 characters.
        int fewerThan24bits = dataBits % 24;
        int dataLength, remainder, bit6, bit12, bit18;
        char encoded[];
        int encodedIndex = 0;
        int dataIndex = 0;

        {
            dataLength = dataBits / 24;
            encoded = new char[((fewerThan24bits != 0) ? (dataLength + 1) : dataLength) * 4];
        }

        for (int i = 0; i < dataLength; i++) {
            byte byte1, byte2, byte3;
            byte1 = data[dataIndex++];
            byte2 = data[dataIndex++];
            byte3 = data[dataIndex++];

            bit6 = (byte2 & (byte) 15);
            remainder = (byte1 & (byte) 3);
            // Java bytes are signed, so shifting a negative byte copies in sign bits, and the XOR
            // clears them to leave a value from 0 to 63. For byte1 = -1 (0xFF), -1 >> 2 is still
            // -1, and -1 ^ -64 gives 63.
            bit12 = ((byte1 & (byte) 0x80) == 0 ? (byte1 >> 2) : ((byte1 >> 2) ^ (byte) 0xc0));
            bit18 = ((byte2 & (byte) 0x80) == 0 ? (byte2 >> 4) : ((byte2 >> 4) ^ (byte) 0xf0));
            int bit24 = ((byte3 & (byte) 0x80) == 0 ? (byte3 >> 6) : ((byte3 >> 6) ^ (byte) 0xfc));

            // The four characters take the top 6 bits of byte1, then the low 2 bits of byte1 with
            // the top 4 of byte2, then the low 4 of byte2 with the top 2 of byte3, then the low 6
            // of byte3.
            encoded[encodedIndex++] = ENCODE_TABLE[bit12];
            encoded[encodedIndex++] = ENCODE_TABLE[bit18 | (remainder << 4)];
            encoded[encodedIndex++] = ENCODE_TABLE[(bit6 << 2) | bit24];
            encoded[encodedIndex++] = ENCODE_TABLE[byte3 & 0x3f];
        }

        // One leftover byte yields two characters and two pads: the byte 77 gives 77 >> 2 = 19 and
        // (77 & 3) << 4 = 16, encoded as "TQ==".
        if (fewerThan24bits == 8) {
            byte byte1 = data[dataIndex++];
            remainder = (byte1 & (byte) 3);
            bit12 = ((byte1 & (byte) 0x80) == 0 ? (byte1 >> 2) : ((byte1 >> 2) ^ (byte) 0xc0));

            encoded[encodedIndex++] = ENCODE_TABLE[bit12];

            encoded[encodedIndex++] = ENCODE_TABLE[remainder << 4];
            encoded[encodedIndex++] = PADDING_CHAR;
            encoded[encodedIndex++] = PADDING_CHAR;
        } else if (fewerThan24bits == 16) {

            // Two leftover bytes yield three characters and one pad; the third character uses only
            // the low 4 bits of byte2, shifted up into a 6-bit value.
            byte byte1 = data[dataIndex++];
            byte byte2 = data[dataIndex++];
            bit6 = (byte2 & (byte) 15);
            remainder = (byte1 & (byte) 3);
            bit12 = ((byte1 & (byte) 0x80) == 0 ? (byte1 >> 2) : ((byte1 >> 2) ^ (byte) 0xc0));
            bit18 = ((byte2 & (byte) 0x80) == 0 ? (byte2 >> 4) : ((byte2 >> 4) ^ (byte) 0xf0));

            encoded[encodedIndex++] = ENCODE_TABLE[bit12];
            encoded[encodedIndex++] = ENCODE_TABLE[bit18 | (remainder << 4)];
            encoded[encodedIndex++] = ENCODE_TABLE[bit6 << 2];
            encoded[encodedIndex++] = PADDING_CHAR;
        }
        return new String(encoded);
    }

    private static boolean isWhitespace(char ch) {
        return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';
    }

    public static byte[] decode(String encoded) {
        if (null == encoded) {
            return null;
        }
        // toCharArray gives a separate array, so the in-place packing in stripWhitespace leaves
        // the caller's string untouched.
        char[] base64Data = encoded.toCharArray();
        int len = stripWhitespace(base64Data);

        if (len % 4 != 0) {
            return null;
        }

        int dataLen;
        // Upper bound on the output size, assuming no padding; the padding branches below copy
        // into a shorter array when the last quartet ends in '='.
        dataLen = (len / 4) * 3;

        if (dataLen == 0) {
            return new byte[0];
        }

        byte[] result = new byte[dataLen];

        char char1;
        char char2;
        char char3;
        char char4;

        byte byte1, byte2, byte3, byte4;
        int dataOffset = 0, resultOffset = 0;
        int i;
        // Stops one quartet early so the final quartet, the only one allowed to carry padding,
        // goes through the checks after the loop; with a single quartet the loop does not run at
        // all.
        for (i = 0; i < dataLen / 3 - 1; i++) {
            char1 = base64Data[dataOffset++];
            if (!isBase64Char(char1)) {
                return null;
            }

            char2 = base64Data[dataOffset++];
            if (!isBase64Char(char2)) {
                return null;
            }

            char3 = base64Data[dataOffset++];
            if (!isBase64Char(char3)) {
                return null;
            }

            char4 = base64Data[dataOffset++];
            if (!isBase64Char(char4)) {
                return null;
            }

            byte1 = DECODE_TABLE[char1];
            byte2 = DECODE_TABLE[char2];
            byte3 = DECODE_TABLE[char3];
            byte4 = DECODE_TABLE[char4];

            result[resultOffset++] = (byte) ((byte1 << 2) | (byte2 >> 4));
            result[resultOffset++] = (byte) (((byte2 & 0xf) << 4) | ((byte3 >> 2) & 0xf));
            result[resultOffset++] = (byte) ((byte3 << 6) | byte4);
        }
        // The final quartet must open with two alphabet characters; if the first one is not, the
        // method falls through to the null at the end.
        char1 = base64Data[dataOffset++];
        if (isBase64Char(char1)) {
            char2 = base64Data[dataOffset++];
            if (!isBase64Char(char2)) {
                return null;
            }
            byte1 = DECODE_TABLE[char1];
            byte2 = DECODE_TABLE[char2];

            char3 = base64Data[dataOffset++];
            char4 = base64Data[dataOffset++];

            if (isBase64Char(char3) && isBase64Char(char4)) {
                byte3 = DECODE_TABLE[char3];
                byte4 = DECODE_TABLE[char4];
                result[resultOffset++] = (byte) ((byte1 << 2) | (byte2 >> 4));
                result[resultOffset++] = (byte) (((byte2 & 0xf) << 4) | ((byte3 >> 2) & 0xf));
                result[resultOffset] = (byte) (byte4 | (byte3 << 6));
                return result;
            } else if (isPadding(char3) && isPadding(char4)) {
                // "xx==" encodes one byte, so the low 4 bits of the second value must be zero.
                // Tracing "TQ==": T is 19 and Q is 16, 16 & 15 is 0, and (19 << 2) | (16 >> 4)
                // gives the single byte 77.
                if ((byte2 & 15) != 0) {
                    return null;
                }
                // i is the number of full quartets decoded by the loop, so i * 3 bytes are kept
                // plus one from this quartet; resultOffset already equals i * 3 here.
                byte[] tmp = new byte[i * 3 + 1];
                System.arraycopy(result, 0, tmp, 0, i * 3);
                tmp[resultOffset] = (byte) ((byte1 << 2) | (byte2 >> 4));
                return tmp;
            } else if (isBase64Char(char3) && isPadding(char4)) {
                // "xxx=" encodes two bytes, so the low 2 bits of the third value must be zero, and
                // the result keeps i * 3 + 2 bytes.
                byte3 = DECODE_TABLE[char3];
                if ((byte3 & 3) != 0) {
                    return null;
                }
                byte[] tmp = new byte[i * 3 + 2];
                System.arraycopy(result, 0, tmp, 0, i * 3);
                tmp[resultOffset++] = (byte) ((byte1 << 2) | (byte2 >> 4));
                tmp[resultOffset] = (byte) (((byte2 & 0xf) << 4) | ((byte3 >> 2) & 0xf));
                return tmp;
            }
        }
        // Reached when the last quartet starts with a non-alphabet character, or when its final
        // two characters mix padding and data in another order, such as "=x".
        return null;
    }

    /**
     * check ={@link #PADDING_CHAR}
     *
     * @param ch character
     * @return true if is '='
     */
    private static boolean isPadding(char ch) {
        return ch == PADDING_CHAR;
    }

    /**
     * check character is base64 or not
     *
     * @param ch character
     * @return true if is base64
     */
    private static boolean isBase64Char(char ch) {
        // Codes of 128 and above would index past DECODE_TABLE, so they are rejected before the
        // lookup. '=' also fails this test, which is why padding is checked separately with
        // isPadding.
        return ch < 128 && DECODE_TABLE[ch] != -1;
    }

}
