/*
 * Fetches the rate entries for one season and date on a worker thread and returns them to a
 * SeasonCallback through handler message 34. The cached live detail for key holds a values map
 * from "season-prefix date" strings to text. A match is passed to fetchLiveRates with false, where
 * the channel task passes true.
 */
package com.lanvezo.app.login;

import android.os.AsyncTask;
import android.os.Message;

import com.lanvezo.app.login.callback.SeasonCallback;
import com.lanvezo.app.login.model.AuthResponse;

import java.util.ArrayList;

final class DateListTask extends AsyncTask {

    final String date;
    final SeasonCallback callback;
    final String key;
    final String season;
    final VideoLoginManager owner;

    DateListTask(VideoLoginManager videologinmanager, String s, String s1, String s2, SeasonCallback seasoncallback) {
        owner = videologinmanager;
        key = s;
        season = s1;
        date = s2;
        callback = seasoncallback;
    }

    protected final Object doInBackground(Object aobj[]) {
        TimedCache timedcache = VideoLoginManager.getCachedLiveDetail(owner, key);
        ArrayList arraylist = null;
        if(timedcache != null) {
            // The lookup key is the first five characters of season, a space, then date; e.g.
            // season "abcdefg" and date "x" give "abcde x". season must have at least five
            // characters or substring throws.
            String s = (new StringBuilder(String.valueOf(season.substring(0, 5)))).append(" ").append(date).toString();
            arraylist = null;
            if(timedcache.values.containsKey(s)) {
                String s1 = (String)timedcache.values.get(s);
                arraylist = VideoLoginManager.fetchLiveRates(owner, false, key, s1);
            }
        }
        AuthResponse authresponse = new AuthResponse();
        authresponse.token = key;
        authresponse.channels = arraylist;
        authresponse.userName = season;
        authresponse.message = date;
        authresponse.authInfo = callback;
        return authresponse;
    }

    protected final void onPostExecute(Object obj) {
        AuthResponse authresponse = (AuthResponse) obj;
        Message message = new Message();
        message.what = 34;
        message.obj = authresponse;
        owner.handler.sendMessage(message);
    }

    protected final void onPreExecute() {
    }
}
