/*
 * Shortens text for display, measuring width with CJK ideographs counted as two units and other
 * characters as one.
 */
package com.lanvezo.sh.live.mini.library.base.util;

public class StringUtil {
    public static String ellipsize(String str) {
        String data = "";
        data += str;
        // A width above 14 keeps only the first 7 characters plus "... ", so a 15-letter word
        // becomes its first seven letters followed by "... ". A null str has already become the
        // text "null" through the concatenation above.
        if (getDisplayWidth(data) > 14) {
            try {
                data = data.substring(0, 7);
                data += "... ";
            } catch (Exception e) {
            }
        }

        return data;
    }

    public static int getDisplayWidth(String str) {
        int width = 0;
        for (int i = 0; i < str.length(); i++) {
            String each = str.substring(i, i + 1);
            if (each.matches("[\u4e00-\u9fa5]")) // 判断是否为中文字符
                width += 2;
            else
                width++;
        }
        return width;
    }
}
