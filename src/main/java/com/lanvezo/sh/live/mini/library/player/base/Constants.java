/*
 * Shared timing values in milliseconds for control-bar hiding, seek start and completion notice,
 * auto-reload waiting and the audition check; 5 * 1000 is 5000 ms.
 */
package com.lanvezo.sh.live.mini.library.player.base;

public class Constants {
    public static final int DELAYED_MILLIS_HIDE_CONTROL_BAR = 5 * 1000;

    public static final int DELAYED_MILLIS_NOTIFY_SEEK_COMPLETE = 100;
    public static final int DELAYED_MILLIS_START_SEEK = 300;
    public static final int DELAYED_MILLIS_AUTO_RELOAD_WAITING = 20 * 1000;

    //预览判断轮询
    public static final int DELAYED_MILLIS_AUDITION_CHECK = 5 * 1000;
}
