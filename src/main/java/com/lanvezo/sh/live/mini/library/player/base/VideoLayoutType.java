/*
 * Int constants 1, 2 and 3 that select how video is laid out in its view, annotated so lint flags
 * any other int where a VideoLayoutType is expected.
 */
package com.lanvezo.sh.live.mini.library.player.base;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 视频的显示层次效果
 */
@IntDef({
        VideoLayoutType.VIDEO_LAYOUT_SCALE
        , VideoLayoutType.VIDEO_LAYOUT_STRETCH
        , VideoLayoutType.VIDEO_LAYOUT_ZOOM})
@Retention(RetentionPolicy.SOURCE)
public @interface VideoLayoutType {
    int VIDEO_LAYOUT_SCALE = 1;
    int VIDEO_LAYOUT_STRETCH = 2;
    int VIDEO_LAYOUT_ZOOM = 3;
}
