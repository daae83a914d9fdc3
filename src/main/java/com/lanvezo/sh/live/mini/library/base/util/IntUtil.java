/*
 * Parses a decimal int and returns 0 for null, malformed or out-of-range text, so a result of 0 is
 * ambiguous.
 */
package com.lanvezo.sh.live.mini.library.base.util;

public class IntUtil {
    public static int parseIntSafe(String number) {
        try {
            return Integer.parseInt(number);
        } catch (Throwable e) {
            /* ignore */
        }
        return 0;
    }
}
