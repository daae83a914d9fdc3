/*
 * Requests a guest login on a worker thread through owner.requestGuestLogin and reports the
 * outcome to a LiveRateCallback. The StatusResult code and message are copied into a
 * StatusResponse and sent as handler message 36. There, status 0 leads to onEmpty and any other
 * status to onError.
 */
package com.lanvezo.app.login;

import android.os.AsyncTask;
import android.os.Message;

import com.lanvezo.app.login.callback.LiveRateCallback;
import com.lanvezo.app.login.model.StatusResponse;

final class StateTask extends AsyncTask {

    final VideoLoginManager owner;
    final LiveRateCallback callback;

    StateTask(VideoLoginManager videologinmanager, LiveRateCallback liveratecallback) {
        owner = videologinmanager;
        callback = liveratecallback;
    }

    protected final Object doInBackground(Object aobj[]) {
        StatusResult statusresult = owner.requestGuestLogin();
        StatusResponse responseobj = new StatusResponse();
        // A null StatusResult maps to status -1 and a fixed error text.
        responseobj.status = statusresult != null ? statusresult.code : -1;
        responseobj.statusMessage = statusresult != null ? statusresult.message : "未知错误";
        responseobj.statusInfo = callback;
        return responseobj;
    }

    protected final void onPostExecute(Object obj) {
        StatusResponse responseobj = (StatusResponse) obj;
        Message message = new Message();
        message.what = 36;
        message.obj = responseobj;
        owner.handler.sendMessage(message);
    }

    protected final void onPreExecute() {
    }
}
