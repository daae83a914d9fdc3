/*
 * Plain stand-in for Umeng push (see com.umeng.message.PushAgent): the handler of a tap on a push
 * notification, which does nothing by default.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
