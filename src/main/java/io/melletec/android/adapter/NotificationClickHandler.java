/*
 * Umeng notification click handler whose custom-action hook just passes the message to the
 * library's default handling.
 */
package io.melletec.android.adapter;

import android.content.Context;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * 通知事件处理
 */

public class NotificationClickHandler extends UmengNotificationClickHandler {

    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        super.dealWithCustomAction(context, msg);
    }
}
