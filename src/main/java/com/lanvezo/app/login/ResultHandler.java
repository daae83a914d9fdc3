/*
 * Dispatches finished background results on the handler's looper to the callback carried inside
 * each message object. Each task sends a fixed what code with its own result type: 1 GroupList, 2
 * ProgramPair, 33 ChannelList, 34 AuthResponse, 35 ErrorResponse, 36 StatusResponse; a mismatch
 * between code and type would fail the cast. A null callback means the result is dropped without
 * notice.
 */
package com.lanvezo.app.login;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvezo.app.login.callback.ChannelCallback;
import com.lanvezo.app.login.callback.ErrorCallback;
import com.lanvezo.app.login.callback.LiveRateCallback;
import com.lanvezo.app.login.callback.ProgramCallback;
import com.lanvezo.app.login.callback.SeasonCallback;
import com.lanvezo.app.login.callback.TextCallback;
import com.lanvezo.app.login.model.AuthResponse;
import com.lanvezo.app.login.model.ChannelEntry;
import com.lanvezo.app.login.model.ChannelList;
import com.lanvezo.app.login.model.ErrorResponse;
import com.lanvezo.app.login.model.GroupList;
import com.lanvezo.app.login.model.ProgramPair;
import com.lanvezo.app.login.model.StatusResponse;

import java.util.ArrayList;

final class ResultHandler extends Handler {

    /**
     * Owning manager; its lastErrorCode is read when a list result is empty.
     */
    final VideoLoginManager outer;

    ResultHandler(VideoLoginManager videologinmanager, Looper looper) {
        super(looper);
        outer = videologinmanager;
    }

    /**
     * Runs on the looper given to the constructor; codes without a case are ignored.
     */
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                if (outer.listener != null && outer.loginLevel != 0);
                return;

            case 1:
                GroupList grouplist = (GroupList) message.obj;
                ProgramCallback programcallback = grouplist.groupInfo;
                ArrayList arraylist = grouplist.groups;
                // Null and empty lists are treated alike: both give onError with a fixed text and
                // the value lastErrorCode holds at dispatch time.
                if (programcallback != null)
                    if (arraylist == null || arraylist.size() == 0)
                        programcallback.onError(outer.lastErrorCode, "节目不存在");
                    else
                        programcallback.onSuccess(arraylist);
                return;

            case 2:
                ProgramPair programpair = (ProgramPair) message.obj;
                String s = programpair.programName;
                TextCallback textcallback = programpair.statusInfo;
                // Play URL text: null or empty calls onEmpty, and any other string goes to onText.
                if (textcallback != null)
                    if (s == null || s.length() == 0)
                        textcallback.onEmpty();
                    else
                        textcallback.onText(s);
                return;

            case 3:
                ChannelEntry channelentry = (ChannelEntry) message.obj;
                String s1 = channelentry.name;
                if (channelentry.programInfo != null && s1 != null)
                    s1.length();
                return;

            case 4:
                if (outer.cache != null)
                    return;
                return;

            case 33:
                ChannelList channellist = (ChannelList) message.obj;
                ArrayList arraylist1 = channellist.entries;
                ChannelCallback channelcallback = channellist.channelInfo;
                // Same null-or-empty rule as message 1, applied to channel rate entries.
                if (channelcallback != null)
                    if (arraylist1 == null || arraylist1.size() == 0)
                        channelcallback.onError(outer.lastErrorCode, "节目不存在");
                    else
                        channelcallback.onSuccess(arraylist1);
                return;

            case 34:
                AuthResponse authresponse = (AuthResponse) message.obj;
                ArrayList arraylist2 = authresponse.channels;
                SeasonCallback seasoncallback = authresponse.authInfo;
                // Same rule for the season and date entries built by DateListTask.
                if (seasoncallback != null)
                    if (arraylist2 == null || arraylist2.size() == 0)
                        seasoncallback.onError(outer.lastErrorCode, "节目不存在");
                    else
                        seasoncallback.onSuccess(arraylist2);
                return;

            case 35:
                ErrorResponse errorresponse = (ErrorResponse) message.obj;
                ErrorCallback errorcallback = errorresponse.errorInfo;
                // Outcome is judged by detail, not code: a non-empty detail calls onEmpty, while
                // an empty or null detail passes code and errorMessage to onError. A null
                // ResultInfo in InfoTask yields empty detail and code -1, so it lands in onError.
                if (errorcallback != null)
                    if (errorresponse.detail == null || errorresponse.detail.length() == 0)
                        errorcallback.onError(errorresponse.code, errorresponse.errorMessage);
                    else
                        errorcallback.onEmpty();
                return;

            case 36:
                StatusResponse statusresponse = (StatusResponse) message.obj;
                LiveRateCallback liveratecallback = statusresponse.statusInfo;
                // Status 0 calls onEmpty; any other status, including -1 from a null StatusResult
                // in StateTask, goes to onError with its message.
                if (liveratecallback != null)
                    if (statusresponse.status == 0)
                        liveratecallback.onEmpty();
                    else
                        liveratecallback.onError(statusresponse.status, statusresponse.statusMessage);
                return;
        }
    }
}
