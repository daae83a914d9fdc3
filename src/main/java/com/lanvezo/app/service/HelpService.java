/*
 * Service whose StopStartHelper binder lets a bound client start or stop BestvService. It returns
 * START_STICKY so the system recreates it after it is killed.
 */
package com.lanvezo.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 服务提供方
 */
public class HelpService extends Service {


    private String className = getClass().getName();

    private String processName = "com.example.servicetest2:service1" ;



    private StrongService binder = new StopStartHelper(this);

    @Override
    public IBinder onBind(Intent intent) {

        return (IBinder) binder;
    }


    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;

    }

    @Override
    public void onTrimMemory(int level) {

    }
}
