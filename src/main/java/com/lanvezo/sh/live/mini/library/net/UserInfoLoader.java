/*
 * Fetches the current user's profile from user/info and reports it through one static
 * UserInfoCallback. Setting the callback starts the request at once. Every outcome calls either
 * onUserInfo or onUserInfoError and then onFinished; onFinished gets true only for a status 200
 * body that parses and has code 0.
 */
package com.lanvezo.sh.live.mini.library.net;

import com.lanvezo.sh.live.mini.library.api.BesTVHttpClient;
import com.lanvezo.sh.live.mini.library.api.ResponseListener;
import com.lanvezo.sh.live.mini.library.bean.user.UserMsgModel;
import com.lanvezo.sh.live.mini.library.net.util.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoLoader {
    /**
     * Static and overwritten by each setCallback call; the listener reads it only when a response
     * arrives, so a reply to an earlier request goes to the newest callback.
     */
    private static UserInfoCallback callback;

    /**
     * callback must not be null, because every outcome in load calls it without a check.
     */
    public static void setCallback(UserInfoCallback callback) {
        UserInfoLoader.callback = callback;
        load();
    }

    private static void load() {
        Map<String, String> params = new HashMap<>();
        BesTVHttpClient.get("user/info", params, null, new ResponseListener() {
            @Override
            public void onFailed(int i) {
                UserInfoLoader.callback.onUserInfoError(null);
                UserInfoLoader.callback.onFinished(false);

            }

            @Override
            public void onResult(int i, String s, Map<String, List<String>> map) {
                if (i == 200) {
                    // JsonUtil returns null for unparsable JSON, which falls to the else branch
                    // and reaches onUserInfoError with null.
                    UserMsgModel userMsgModel = JsonUtil.fromJson(s, UserMsgModel.class);
                    if (userMsgModel != null && userMsgModel.code == 0) {
                        UserInfoLoader.callback.onUserInfo(userMsgModel);
                        UserInfoLoader.callback.onFinished(true);
                    } else {
                        UserInfoLoader.callback.onUserInfoError(userMsgModel);
                        UserInfoLoader.callback.onFinished(false);
                    }
                } else {
                    // Any status other than 200 is handled like a transport failure, and the body
                    // is not parsed.
                    UserInfoLoader.callback.onUserInfoError(null);
                    UserInfoLoader.callback.onFinished(false);
                }
            }
        });
    }

    public interface UserInfoCallback {
        void onUserInfo(UserMsgModel userMsgModel);

        void onUserInfoError(UserMsgModel userMsgModel);

        void onFinished(boolean result);
    }
}
