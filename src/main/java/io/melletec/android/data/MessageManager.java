package io.melletec.android.data;

import android.content.Intent;

import io.melletec.android.application.App;
import io.melletec.android.service.MessageService;

/**
 * 系统消息：启动 MessageService，它取回新消息数并以事件 1101 告知首页。
 */
public class MessageManager {

    public static void startMessageService() {
        App app = App.getInstance();
        app.startService(new Intent(app, MessageService.class));
    }
}
