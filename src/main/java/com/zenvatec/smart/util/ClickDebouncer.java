package com.zenvatec.smart.util;

/**
 * Utility helping to evaluate if the button was tapped twice in the short period of time.
 * Helps with double-tap issues.
 */
public class ClickDebouncer {

    private static long lastClickTime;
    private static int lastClickKey = -1;

    public static boolean isRapidTap() {
        return isRapidTapWithin(-1, 200L);
    }

    public static boolean isRapidTapWithin(int uniqueKey, long millis) {
        long currentTime = System.currentTimeMillis();
        long delta = currentTime - lastClickTime;
        boolean isRapidTap = false;

        // State is static and shared by all callers. A rapid tap leaves lastClickTime unchanged,
        // so with 200 ms, taps at 0, 150 and 250 ms let the third pass.
        if (lastClickKey == uniqueKey && lastClickTime > 0 && delta < millis) {
            isRapidTap = true;
        } else {
            lastClickTime = currentTime;
            lastClickKey = uniqueKey;
        }

        return isRapidTap;
    }

}
