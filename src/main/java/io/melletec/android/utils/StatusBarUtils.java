/*
 * Makes an Activity's status bar transparent so content draws behind it, tints the status and
 * navigation bars, and switches status-bar icons to a dark style. The dark style is set through
 * vendor-specific hidden window fields reached by reflection. setTranslucentStatusBar is the main
 * entry: it may first apply the vendor dark flag, then marks the target view to fit system
 * windows, then takes a path chosen by API level. The reflective helpers catch every exception, so
 * where the hidden classes or fields are missing they only log.
 */
package io.melletec.android.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatusBar(boolean isFullscreen, @NonNull Activity activity, View targetView, boolean hasNavigationBar) {
        // @NonNull is only a lint hint, so a null activity still reaches here and is skipped.
        if (null == activity) {
            return;
        }

        // 小米
        if (Build.MANUFACTURER != null && Build.MANUFACTURER.equals("Xiaomi")) {
            StatusBarUtils.setMiuiStatusBarDarkMode(isFullscreen, activity);
        }

        // 1 means a target view will inset itself by the system bars; 0 means no view does, which
        // permits hiding the navigation-bar layout below.
        int flag = 1; // fitsSystemWindows
        if (null != targetView) {
            targetView.setFitsSystemWindows(true);
        } else {
            flag = 0;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 版本>=21
            Window window = activity.getWindow();
            // The translucent flags must be off for setStatusBarColor and setNavigationBarColor to
            // take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Lays content out under the status bar while keeping the reported insets stable as
            // bars show or hide.
            int vis = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            // Dark status-bar icons exist only from API 23, so on 21–22 a full-screen request
            // keeps light icons.
            if (isFullscreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 版本>=23时，状态栏深色图标
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            // For example, with targetView null and hasNavigationBar true, content also extends
            // under the navigation bar; if a target view was given this flag is never added.
            if (flag == 0 && hasNavigationBar) {
                vis |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }

            window.getDecorView().setSystemUiVisibility(vis);
            // Without this flag the window does not draw its own bar backgrounds, and the
            // transparent colours below would not apply.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 版本=19
            Window w = activity.getWindow();
            WindowManager.LayoutParams winParams = w.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            w.setAttributes(winParams);
        }
    }

    public static void setStatusBarColor2(@NonNull Activity activity, @ColorInt int color) {
        if (CommonUtils.isKitKat() && null != activity) {
            // This inner check is what decides whether anything happens: below API 21 the call is
            // skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.getWindow().setStatusBarColor(color);
            }
        }
    }

    public static void setNavigationBarColor2(@NonNull Activity activity, @ColorInt int color) {
        if (CommonUtils.isKitKat() && null != activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.getWindow().setNavigationBarColor(color);
            }
        }
    }

    private static void setMiuiStatusBarDarkMode(boolean darkmode, Activity activity) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag;
            // The flag constant comes from a class that only exists on that vendor's system, so
            // elsewhere this throws and the catch ends the method.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The hidden method takes a value and a mask; the mask is always the dark flag, so
            // only that bit is set (dark) or cleared (0).
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置状态栏图标为深色和魅族特定的文字风格 可以用来判断是否为Flyme用户
     *
     * @param window     需要设置的窗口
     * @param dark       是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    private static boolean setMeizuStatusBarDarkIcon(Window window, boolean dark) {

        // Becomes true only when every reflective step below succeeds, which is why callers can
        // use it to detect that system.
        boolean result = false;

        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The dark-icon constant is static, so it is read with a null receiver.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Only that one bit changes and the other bits are kept, e.g. bit 0x200 on value
                // 0x001 gives 0x201, and clearing it gives back 0x001.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Changing lp alone has no effect; the window applies the new flag only once the
                // attributes are set again.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                Logger.error("MeiZu", "setStatusBarDarkIcon: failed");
            }
        }

        return result;
    }
}
