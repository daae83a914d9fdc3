/*
 * Fetches a channel's rate entries on a worker thread and delivers them to a ChannelCallback
 * through the manager's handler. doInBackground reads the cached live detail for key, fetches
 * entries from its text, and wraps key, entries and callback in a ChannelList. onPostExecute sends
 * that as message 33, which ResultHandler turns into onSuccess or onError.
 */
package com.lanvezo.app.login;

import android.os.AsyncTask;
import android.os.Message;

import com.lanvezo.app.login.callback.ChannelCallback;
import com.lanvezo.app.login.model.ChannelList;

import java.util.ArrayList;

final class ChannelListTask extends AsyncTask {

    final ChannelCallback callback;
    final String key;
    final VideoLoginManager owner;

    ChannelListTask(VideoLoginManager videologinmanager, String s, ChannelCallback channelcallback) {
        owner = videologinmanager;
        key = s;
        callback = channelcallback;
    }

    protected final Object doInBackground(Object aobj[]) {
        TimedCache timedcache = VideoLoginManager.getCachedLiveDetail(owner, key);
        // Entries stay null when there is no cache entry or its text is null or empty;
        // fetchLiveRates is then skipped and the handler reports an error.
        ArrayList arraylist = timedcache == null || timedcache.text == null || timedcache.text.length() <= 0 ? null : VideoLoginManager.fetchLiveRates(owner, true, key, timedcache.text);
        ChannelList channellist = new ChannelList();
        channellist.title = key;
        channellist.entries = arraylist;
        channellist.channelInfo = callback;
        return channellist;
    }

    protected final void onPostExecute(Object obj) {
        ChannelList channellist = (ChannelList) obj;
        Message message = new Message();
        message.what = 33;
        message.obj = channellist;
        owner.handler.sendMessage(message);
    }

    protected final void onPreExecute() {
    }
}
