/*
 * Starts BestvService from any Context, printing and swallowing any exception that startService
 * throws.
 */
package com.lanvezo.app.service;

import android.content.Context;
import android.content.Intent;

/**
 * 应用开始启动BestvService
 */
public final class ServiceStarter {


    public static boolean started = false;

    public static void start(Context context ){
        // On Android 8 and later, startService throws IllegalStateException when the app is in the
        // background.
        try {
            Intent intent = new Intent(context, BestvService.class);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
