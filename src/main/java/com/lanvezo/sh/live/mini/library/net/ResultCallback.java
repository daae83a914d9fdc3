/*
 * Adapts the HTTP layer's ResponseListener to two abstract callbacks delivered through a Handler.
 * onFailed and onResult post messages, and the Handler then calls onHandleFailed or onHandleResult
 * on its own thread. When BesTVHttpClient.retrying is set, both entry points instead post a
 * message that clears UserInfoStore, and neither abstract method runs for that response.
 */
package com.lanvezo.sh.live.mini.library.net;

import android.os.Handler;
import android.os.Message;

import com.lanvezo.sh.live.mini.library.api.BesTVHttpClient;
import com.lanvezo.sh.live.mini.library.api.ResponseListener;
import com.lanvezo.sh.live.mini.library.base.util.store.UserInfoStore;

import java.util.List;
import java.util.Map;

public abstract class ResultCallback implements ResponseListener {

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this callback, so an
     * instance must be built on a thread that has a Looper, and the subclass methods run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 90001:
                    onHandleFailed();
                    break;
                case 90002:
                    int resultCode = msg.arg1;
                    String result = (String) msg.obj;
                    onHandleResult(resultCode, result);
                    break;
                case 90003:
                    // A failure while clearing is only printed, so the handler keeps processing
                    // later messages.
                    try {
                        UserInfoStore.clearAll();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onFailed(int status) {
        if (BesTVHttpClient.retrying) {
            handler.sendEmptyMessage(90003);
        } else {
            handler.sendEmptyMessage(90001);
        }
    }

    @Override
    public void onResult(int resultCode, String result, Map<String, List<String>> headers) {
        if (BesTVHttpClient.retrying) {
            handler.sendEmptyMessage(90003);
        } else {
            Message msg1 = new Message();
            msg1.what = 90002;
            msg1.arg1 = resultCode;
            // A null body becomes an empty string, so onHandleResult never receives null;
            // resultCode travels in arg1.
            msg1.obj = result == null ? "" : result;
            handler.sendMessage(msg1);

        }
    }

    public abstract void onHandleResult(int resultCode, String result);

    public abstract void onHandleFailed();
}
