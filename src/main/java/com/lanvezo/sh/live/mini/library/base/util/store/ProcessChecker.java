/*
 * Tells whether the current process is the app's main one by comparing the application's process
 * name with the package id held in a string resource.
 */
package com.lanvezo.sh.live.mini.library.base.util.store;

import android.content.Context;

import com.lanvezo.sh.live.mini.library.R;

public class ProcessChecker {
    public static boolean isMainProcess(Context context){
        String localAppMain = context.getResources().getString(R.string.allow_package_id);
        // Calling equals on the resource string means a null process name from getProcessName
        // gives false instead of throwing.
        if(localAppMain.equals(getProcessName(context))){
            return true;
        }
        return false;
    }

    private static String getProcessName(Context context){
        try {
            return context.getApplicationInfo().processName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
