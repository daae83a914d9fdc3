/*
 * Loads the stream groups for key and channel on a worker thread through
 * VideoLoginManager.fetchLiveStreams and returns them to a ProgramCallback. The list, key and
 * callback travel in a GroupList sent as handler message 1. ResultHandler calls onSuccess for a
 * non-empty list and onError with the manager's lastErrorCode otherwise.
 */
package com.lanvezo.app.login;

import android.os.AsyncTask;
import android.os.Message;

import com.lanvezo.app.login.callback.ProgramCallback;
import com.lanvezo.app.login.model.GroupList;

import java.util.ArrayList;

final class ListTask extends AsyncTask {

    final ProgramCallback callback;
    final String channel;
    final String key;
    final VideoLoginManager owner;

    ListTask(VideoLoginManager videologinmanager, String s, String s1, ProgramCallback programcallback) {
        owner = videologinmanager;
        key = s;
        channel = s1;
        callback = programcallback;
    }

    protected final Object doInBackground(Object aobj[]) {
        ArrayList arraylist = VideoLoginManager.fetchLiveStreams(owner, key, channel);
        GroupList grouplist = new GroupList();
        grouplist.groups = arraylist;
        grouplist.groupName = key;
        grouplist.groupInfo = callback;
        return grouplist;
    }

    protected final void onPostExecute(Object obj) {
        GroupList grouplist = (GroupList) obj;
        Message message = new Message();
        message.what = 1;
        message.obj = grouplist;
        owner.handler.sendMessage(message);
    }

    protected final void onPreExecute() {
    }
}
