/*
 * Receives the result of the video shell's application-context setup and logs, at error level,
 * whether it completed or failed.
 */
package com.lanvezo.h5;

import android.util.Log;

import com.lanvezo.app.view.InitShellApplicationContextListener;

final class ShellInitListener implements InitShellApplicationContextListener {

    public final void onInitComplete() {
        // 初始化完成
        Log.e("InitShellApp", "onInitComplete");
    }

    public final void onInitFailed() {
        // 初始化失败
        Log.e("InitShellApp", "onInitFailed");
    }
}
