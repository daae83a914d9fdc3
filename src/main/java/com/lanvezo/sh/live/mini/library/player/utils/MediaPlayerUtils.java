package com.lanvezo.sh.live.mini.library.player.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * The screen brightness as the player's gestures set it: the window's own brightness, or the
 * system's while the window has none. Percent values run from 0 to 1.
 */
public class MediaPlayerUtils {

    public static float getSystemBrightnessPercent(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f;
        } catch (Settings.SettingNotFoundException e) {
            return 0.5f;
        }
    }

    /** The window's brightness, or the system's when the window follows the system (negative). */
    public static float getBrightnessPercent(Context context) {
        if (context instanceof Activity) {
            float brightness = ((Activity) context).getWindow().getAttributes().screenBrightness;
            if (brightness >= 0) {
                return brightness;
            }
        }
        return getSystemBrightnessPercent(context);
    }

    public static void setBrightness(Context context, float percent) {
        if (context instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.screenBrightness = percent;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }
}
