package cn.com.qualezo.sdk.show.device;

import android.content.Context;

public final class DisplayHelper {

    /** The side of the loading animation: 48 dp. */
    public static int getLoadingSize(Context context) {
        return (int) (48 * context.getResources().getDisplayMetrics().density);
    }
}
