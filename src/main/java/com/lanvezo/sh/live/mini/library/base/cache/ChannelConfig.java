/*
 * Answers build-channel questions by comparing channel names with the fixed literal "zqq", so
 * every result is settled at compile time. Most predicates reduce to isUpdateBuild, and every
 * boolean here returns false except isNotXjtelecomChannel, which returns true. The two deprecated
 * methods read string-array resources, join them with StringHelper.concat and pass the result
 * through StringHelper.unmask.
 */
package com.lanvezo.sh.live.mini.library.base.cache;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.base.util.StringHelper;

public class ChannelConfig {

    public static final boolean isUpdateFlavor() {
        return isUpdateBuild();
    }

    public static final boolean isExtendedChannel() {
        return isUpdateBuild()
                || "jiushi".equals("zqq")
                || "baidu".equals("zqq")
                || "xjtelecom".equals("zqq")
                || "nmmobile".equals("zqq");
    }

    public static final boolean isNotXjtelecomChannel() {
        return !"xjtelecom".equals("zqq");
    }

    public static boolean isUpdateEnabled() {
        return isUpdateBuild();
    }

    public static final boolean isUpdateBuild() {
        return "update".equals("zqq");
    }

    public static final boolean isSpecialBuild() {
        return isUpdateBuild() || "jiushi".equals("zqq");
    }

    public static final boolean needsExtraPermission() {
        return isUpdateBuild()
                || "jiushi".equals("zqq")
                || "baidu".equals("zqq")
                || "xjtelecom".equals("zqq")
                || "nmmobile".equals("zqq")
                ;
    }

    /**
     * Checks run in order and the first match wins. The second test compares "zqq" with itself, so
     * the result is "3" and the "4" and "1" branches are never reached.
     */
    public static final String getChannelType() {
        if ("jiushi".equals("zqq")) {
            return "2";
        }
        if ("zqq".equals("zqq")) {
            return "3";
        }
        if ("xjtelecom".equals("zqq") || "nmmobile".equals("zqq")) {
            return "4";
        }
        return "1";
    }

    @Deprecated
    public static final String getUserTestText(@NonNull Context context) {
        if (context == null) {
            return "";
        }
        String[] strings = context.getResources().getStringArray(R.array.bestv_test_u);
        // Returns an empty string for a null array, an array with no entries, or a single blank
        // entry; otherwise the entries are joined before unmasking.
        return (strings == null || strings.length == 0 || (strings.length == 1 && TextUtils.isEmpty(strings[0]))) ? "" : StringHelper.unmask(StringHelper.concat(strings));
    }

    @Deprecated
    public static final String getPlayTestText(@NonNull Context context) {
        if (context == null) {
            return "";
        }
        String[] strings = context.getResources().getStringArray(R.array.bestv_test_p);
        // Same steps as getUserTestText, applied to the bestv_test_p array.
        return (strings == null || strings.length == 0 || (strings.length == 1 && TextUtils.isEmpty(strings[0]))) ? "" : StringHelper.unmask(StringHelper.concat(strings));
    }
}
