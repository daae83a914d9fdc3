package io.melletec.android.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import io.melletec.android.R;

/**
 * 下载进度通知：显示一条带进度条的通知，更新进度（0 到 100），下载结束后取消。
 */
public class DownLoadNotificationUtil {

    private static final int NOTIFICATION_ID = 3100;
    private static final String CHANNEL_ID = "download";

    private final Context context;
    private final NotificationManager manager;
    private NotificationCompat.Builder builder;

    public DownLoadNotificationUtil(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showNotification(String title) {
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
        }
        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_status_bar)
                .setContentTitle(title)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setProgress(100, 0, false);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public void updateProgress(int progress) {
        if (builder == null) {
            return;
        }
        builder.setProgress(100, progress, false).setContentText(progress + "%");
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public void cancelNotification() {
        manager.cancel(NOTIFICATION_ID);
        builder = null;
    }
}
