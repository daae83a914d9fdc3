/*
 * Android service that returns a StrongService binder from onBind. It returns START_STICKY so the
 * system recreates it after killing it. onCreate does nothing. onTrimMemory scans the running
 * processes for the name held in processName and returns early when it finds a match.
 */
package com.lanvezo.app.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;

/**
 * 服务提供方
 */
public class BestvService extends Service {


    private  String className = getClass().getName();

    private  String processName = "com.example.servicetest2:service2" ;


    private StrongService binder = new BestvServiceBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
        return (IBinder) binder;
    }


    @Override
    public void onCreate() {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY makes the system restart the service after a kill, calling this again with
        // a null intent.
        return START_STICKY;

    }

    @Override
    public void onTrimMemory(int level) {
        String appProcessNmae = processName;
        ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo processInfo:processInfoList) {
            if(processInfo.processName.equals(appProcessNmae)){
                return;
            }
        }

    }
}
