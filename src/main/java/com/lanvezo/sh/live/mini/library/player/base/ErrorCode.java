/*
 * Lint-checked set of media error codes for onError. SOURCE retention drops the annotation after
 * compilation, so it only limits which ints the IDE and lint accept. MEDIA_ERROR_UNKNOWN reuses
 * the android.media.MediaPlayer constant directly, while the other codes are plain literals.
 */
package com.lanvezo.sh.live.mini.library.player.base;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
        ErrorCode.MEDIA_ERROR_UNKNOWN
        , ErrorCode.MEDIA_ERROR_SERVER_DIED
        , ErrorCode.MEDIA_ERROR_TIMED_OUT
        , ErrorCode.MEDIA_ERROR_IO
        , ErrorCode.MEDIA_ERROR_MALFORMED
        , ErrorCode.MEDIA_ERROR_UNSUPPORTED
        , ErrorCode.MEDIA_ERROR_SYSTEM
})
@Retention(RetentionPolicy.SOURCE)
public @interface ErrorCode {

    int MEDIA_ERROR_UNKNOWN = android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN;

    int MEDIA_ERROR_SERVER_DIED = 100;

    int MEDIA_ERROR_TIMED_OUT = -110;

    int MEDIA_ERROR_IO = -1004;

    int MEDIA_ERROR_MALFORMED = -1007;

    int MEDIA_ERROR_UNSUPPORTED = -1010;

    int MEDIA_ERROR_SYSTEM = Integer.MIN_VALUE;


}
