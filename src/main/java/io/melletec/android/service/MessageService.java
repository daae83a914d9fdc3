package io.melletec.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import io.melletec.android.bean.SysMessageBean;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.model.EventMessage;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.net.UrlManager;
import io.melletec.android.utils.AppPrefs;

import java.util.HashMap;

/**
 * 取系统消息：启动后向通知服务问登录用户的新消息，有新消息时以事件 1101（SysMessageBean）告知，
 * 然后停止。
 */
public class MessageService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String phone = AppPrefs.getInstance().getLoginPhone();
        if (TextUtils.isEmpty(phone)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("loginId", phone);
        new HttpLoadData<>(SysMessageBean.class, this).get(params, UrlManager.api_get_notification_message,
                new DataLoadListener<SysMessageBean>() {
                    @Override
                    public void onResult(SysMessageBean bean, String message) {
                        if (bean != null && bean.getCount() > 0) {
                            EventBus.getDefault().post(new EventMessage<>(1101, bean));
                        }
                        stopSelf();
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        stopSelf();
                    }

                    @Override
                    public void onLoaded(int code, String message) {
                        stopSelf();
                    }
                });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
