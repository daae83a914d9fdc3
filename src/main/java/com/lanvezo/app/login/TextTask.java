/*
 * VideoLoginManager.getCachedPlayInfo returns a TimedValue whose text becomes programName in a
 * ProgramPair, alongside key as programId and the callback; ResultHandler then calls onText for a
 * non-empty string or onEmpty otherwise.
 */
package com.lanvezo.app.login;

import android.os.AsyncTask;
import android.os.Message;

import com.lanvezo.app.login.callback.TextCallback;
import com.lanvezo.app.login.model.ProgramPair;

/**
 * Loads the play URL of key (play info, cached 20 s) off the main thread and posts it to the handler
 * as message 2.
 */
final class TextTask extends AsyncTask {

    final TextCallback callback;
    final String key;
    final VideoLoginManager owner;

    TextTask(VideoLoginManager videologinmanager, String s, TextCallback textcallback) {
        owner = videologinmanager;
        key = s;
        callback = textcallback;
    }

    protected final Object doInBackground(Object aobj[]) {
        TimedValue timedvalue = VideoLoginManager.getCachedPlayInfo(owner, key);
        // A missing cache entry becomes the empty string rather than null, so the handler reports
        // it through onEmpty; a TimedValue whose text is null reaches the same branch.
        String s = timedvalue != null ? timedvalue.text : "";
        ProgramPair programpair = new ProgramPair();
        programpair.programId = key;
        programpair.programName = s;
        programpair.statusInfo = callback;
        return programpair;
    }

    protected final void onPostExecute(Object obj) {
        ProgramPair programpair = (ProgramPair) obj;
        Message message = new Message();
        message.what = 2;
        message.obj = programpair;
        owner.handler.sendMessage(message);
    }

    protected final void onPreExecute() {
    }
}
