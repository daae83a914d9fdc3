/*
 * Selectable bit-rate types, each value equal to the number in its name; getMinBeanAndSetText
 * compares them numerically, so a larger value ranks as a higher rate.
 */
package com.lanvezo.sh.live.mini.library.player.open;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({BitRateType.RATE_400K, BitRateType.RATE_700K, BitRateType.RATE_1200K, BitRateType.RATE_2300K, BitRateType.RATE_4000K})
@Retention(RetentionPolicy.SOURCE)
public @interface BitRateType {
    int RATE_400K = 400;
    int RATE_700K = 700;
    int RATE_1200K = 1200;
    int RATE_2300K = 2300;
    int RATE_4000K = 4000;
}
