/*
 * VideoLoginManager.tokenLogin supplies a ResultInfo whose code, message and extra are copied into
 * an ErrorResponse together with the callback; ResultHandler later reads detail to choose between
 * the callback's onEmpty and onError.
 */
package com.lanvezo.app.login;

import android.os.AsyncTask;
import android.os.Message;

import com.lanvezo.app.login.callback.ErrorCallback;
import com.lanvezo.app.login.model.ErrorResponse;

/**
 * Logs in with the third-party token key off the main thread and hands the result to the handler
 * as message 35.
 */
final class InfoTask extends AsyncTask {

    final String key;
    final VideoLoginManager owner;
    final ErrorCallback callback;

    InfoTask(VideoLoginManager videologinmanager, String s, ErrorCallback errorcallback) {
        owner = videologinmanager;
        key = s;
        callback = errorcallback;
    }

    protected final Object doInBackground(Object aobj[]) {
        ResultInfo resultinfo = VideoLoginManager.tokenLogin(owner, key);
        ErrorResponse responseobj = new ErrorResponse();
        // A null ResultInfo becomes code -1, a fixed error text and an empty detail, so the
        // handler calls onError with -1 and that text.
        responseobj.code = resultinfo != null ? resultinfo.code : -1;
        responseobj.errorMessage = resultinfo != null ? resultinfo.message : "未知错误";
        responseobj.detail = resultinfo != null ? resultinfo.extra : "";
        responseobj.errorInfo = callback;
        return responseobj;
    }

    protected final void onPostExecute(Object obj) {
        ErrorResponse responseobj = (ErrorResponse) obj;
        Message message = new Message();
        message.what = 35;
        message.obj = responseobj;
        owner.handler.sendMessage(message);
    }

    protected final void onPreExecute() {
    }
}
