/*
 * Cancels the pending window transition of an Activity by overriding it with two fixed animation
 * resources; any other kind of context is ignored.
 */
package com.lanvezo.sh.live.mini.library.base.util;

import android.app.Activity;
import android.content.Context;

public class ActivityUtil {

    public static void disableActivityAnimation(Context context) {
        if (context instanceof Activity) {
            // enter and exit animation resources
            ((Activity) context).overridePendingTransition(2131034130, 2131034131);
        }
    }

}
