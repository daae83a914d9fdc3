/*
 * Int constants naming which player core is used, annotated so lint flags any int other than 0, 1
 * or 2 where a PlayerCoreCategory is expected.
 */
package com.lanvezo.sh.live.mini.library.player.base;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({PlayerCoreCategory.LOCAL, PlayerCoreCategory.XBFX, PlayerCoreCategory.IJK})
@Retention(RetentionPolicy.SOURCE)
public @interface PlayerCoreCategory {
    int LOCAL = 0;
    int XBFX = 1;
    int IJK = 2;
}
