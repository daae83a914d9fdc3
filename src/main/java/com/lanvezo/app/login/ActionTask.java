/*
 * Posts one log map off the main thread through VideoLoginManager.sendLog; the boolean it yields
 * goes to an empty onPostExecute, so it is dropped.
 */
package com.lanvezo.app.login;

import android.os.AsyncTask;

import java.util.HashMap;

final class ActionTask extends AsyncTask {

    final String action;
    final VideoLoginManager outer;
    final HashMap params;

    ActionTask(VideoLoginManager videologinmanager, String s, HashMap hashmap) {
        outer = videologinmanager;
        action = s;
        params = hashmap;
    }

    protected final Object doInBackground(Object aobj[]) {
        HashMap hashmap = new HashMap();
        hashmap.put("action", action);
        // putAll runs after the action entry, so a params key "action" overrides it: action "a"
        // with {"action":"b"} logs "b".
        if (params != null)
            hashmap.putAll(params);
        return Boolean.valueOf(VideoLoginManager.sendLog(outer, hashmap).booleanValue());
    }

    protected final void onPostExecute(Object obj) {
    }

    protected final void onPreExecute() {
    }
}
