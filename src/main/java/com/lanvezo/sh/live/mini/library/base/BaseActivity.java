package com.lanvezo.sh.live.mini.library.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.lanvezo.sh.live.mini.library.api.BesTVHttpClient;
import com.lanvezo.sh.live.mini.library.base.cache.ChannelConfig;
import com.lanvezo.sh.live.mini.library.bean.user.UserMsgModel;
import com.lanvezo.sh.live.mini.library.net.ResultCallback;
import com.lanvezo.sh.live.mini.library.net.util.JsonUtil;
import com.lanvezo.sh.live.mini.library.out.BesTVLiveMiniStart;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the module's screens: sets the layout of getLayoutId() and signs the user in with the
 * host app's credential (accessLogin*), answering with onUserLoaded or onLoginFailed.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private BroadcastReceiver loginReceiver;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    /** The host's credential was accepted; model holds the signed-in user. */
    protected void onUserLoaded(UserMsgModel model) {
    }

    protected void onLoginFailed() {
    }

    protected void accessLogin(String authentication) {
        access("2", authentication);
    }

    protected void accessLoginLive(String authentication) {
        access("3", authentication);
    }

    protected void accessLoginVod(String authentication) {
        access("4", authentication);
    }

    protected void accessLoginDirect() {
        access("1", BesTVLiveMiniStart.getInstance().getAuthentication());
    }

    /** Channel types 1 to 4 each start their own login; any other starts none. */
    protected void accessLoginByChannel(String authentication) {
        switch (ChannelConfig.getChannelType()) {
            case "2":
                accessLogin(authentication);
                break;
            case "3":
                //登录操作
                accessLoginLive(authentication);
                break;
            case "4":
                accessLoginVod(authentication);
                break;
            case "1":
                accessLoginDirect();
                break;
            default:
                break;
        }
    }

    private void access(String type, String authentication) {
        Map<String, String> params = new HashMap<>();
        params.put("authentication", authentication == null ? "" : authentication);
        params.put("type", type);
        BesTVHttpClient.post("user/accessLogin", null, params, null, 2, new ResultCallback() {
            @Override
            public void onHandleResult(int code, String result) {
                UserMsgModel model = code == 200 ? JsonUtil.fromJson(result, UserMsgModel.class) : null;
                if (model != null && model.code == 0 && model.data != null) {
                    onUserLoaded(model);
                } else {
                    onLoginFailed();
                }
            }

            @Override
            public void onHandleFailed() {
                onLoginFailed();
            }
        });
    }

    /** Signs in again when the host reports a login (BesTVLiveMiniStart.loginSucceeded). */
    protected void registerLoginReceiver() {
        if (loginReceiver != null) {
            return;
        }
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String authentication = BesTVLiveMiniStart.getInstance().getAuthentication();
                if (TextUtils.isEmpty(authentication)) {
                    return;
                }
                accessLoginByChannel(authentication);
            }
        };
        registerReceiver(loginReceiver, new IntentFilter("action.bestv.sh.live.third.login"));
    }

    protected void unregisterLoginReceiver() {
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }
}
