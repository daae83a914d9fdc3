package io.melletec.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import io.melletec.android.data.TaskEventManager;

/**
 * 上传任务事件：启动后立即上传保存的事件，之后每分钟上传一次新加入的事件；
 * 没有可上传的事件（或未登录）时停止，下一个事件再启动它。
 */
public class TaskEventService extends Service {

    static final long INTERVAL = 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable upload = new Runnable() {
        @Override
        public void run() {
            if (TaskEventManager.getInstance().setRequestTag(TaskEventService.this).uploadEvents()) {
                handler.postDelayed(this, INTERVAL);
            } else {
                stopSelf();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        handler.post(upload);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(upload);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
