/*
 * Plain stand-in for Umeng push (com.umeng.message), which is not served: there is no push
 * server here, so no message ever arrives.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {

    private static PushAgent instance;

    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** Counts an app start for the push statistics: only logged. */
    public void onAppStart() {
        Log.d("PushAgent", "app start");
    }

    /** The handler of a tap on a push notification (by default one that does nothing). */
    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }
}
