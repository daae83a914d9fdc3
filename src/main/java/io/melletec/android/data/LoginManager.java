package io.melletec.android.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.callback.LoadingListener;
import io.melletec.android.net.HttpClient;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.net.UrlManager;
import io.melletec.android.utils.AppPrefs;
import io.melletec.android.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录管理：短信或密码登录、刷新 token、退出登录。
 * 登录与刷新都向 OAuth 的 token 地址（UrlManager.api_login）取 token，成功后把 token、
 * refresh token 与手机号存入 AppPrefs；退出登录撤销 token 并清除这些数据。
 * 监听器的失败回调带服务器的提示；网络失败时提示为空。
 */
public class LoginManager {

    /** The tag of this manager's requests, for cancelRequests. */
    private final Object requestTag = new Object();

    /** The answer of the token address. */
    private static class Token {
        @SerializedName("access_token")
        String accessToken;
        @SerializedName("refresh_token")
        String refreshToken;
        String message;
        @SerializedName("error_description")
        String errorDescription;
    }

    public void cancelRequests() {
        HttpClient.cancelHttp(requestTag);
    }

    /**
     * 短信验证码登录；首次登录即注册，可带邀请码。
     */
    public void loginBySms(String phone, String code, String inviteCode, LoadingListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "sms_code");
        params.put("username", phone);
        params.put("code", code);
        params.put("promotionCode", inviteCode == null ? "" : inviteCode);
        requestToken(phone, params, false, listener);
    }

    public void loginByPassword(String phone, String password, LoadingListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "password");
        params.put("username", phone);
        params.put("password", password);
        requestToken(phone, params, false, listener);
    }

    /**
     * 用 refresh token 换新的 token。clearOnRefusal 为 true 时，服务器拒绝刷新（400，refresh
     * token 已失效）即清除保存的登录数据，下次启动进入登录页。
     */
    public void refreshToken(String phone, String refreshToken, boolean clearOnRefusal, LoadingListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "refresh_token");
        params.put("username", phone);
        params.put("refresh_token", refreshToken);
        requestToken(phone, params, clearOnRefusal, listener);
    }

    /**
     * 退出登录：撤销当前 token，成功后清除保存的登录数据。
     */
    public void logout(final LoadingListener listener) {
        new HttpLoadData<>(Token.class, requestTag).delete(null, UrlManager.api_login_out, new DataLoadListener<Token>() {
            @Override
            public void onResult(Token token, String message) {
                CommonUtils.clearSavedData();
                listener.onLoadingSuccess(token == null || token.message == null ? "" : token.message);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                listener.onLoadingFailed(errorOf(errorMessage));
            }

            @Override
            public void onLoaded(int page, String params) {
                listener.onLoadingFailed("");
            }
        });
    }

    private void requestToken(final String phone, Map<String, String> params, final boolean clearOnRefusal,
                              final LoadingListener listener) {
        HttpLoadData<Token> loadData = new HttpLoadData<>(Token.class, requestTag);
        // The token request carries no Bearer token of its own.
        loadData.setHeader(new HashMap<String, String>());
        loadData.postNotJson(params, UrlManager.api_login, new DataLoadListener<Token>() {
            @Override
            public void onResult(Token token, String message) {
                if (token == null || TextUtils.isEmpty(token.accessToken)) {
                    listener.onLoadingFailed("登录失败");
                    return;
                }
                AppPrefs.getInstance().setLoginToken(token.accessToken);
                AppPrefs.getInstance().setLoginRefreshToken(token.refreshToken);
                AppPrefs.getInstance().setLoginPhone(phone);
                listener.onLoadingSuccess(token.message == null ? "" : token.message);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                if (clearOnRefusal && errorCode == 400) {
                    CommonUtils.clearSavedData();
                }
                String error = errorOf(errorMessage);
                listener.onLoadingFailed(TextUtils.isEmpty(error) ? "登录失败" : error);
            }

            @Override
            public void onLoaded(int page, String params) {
                listener.onLoadingFailed("");
            }
        });
    }

    /** The server's message in an error answer, or "" when it holds none. */
    private static String errorOf(String body) {
        try {
            Token answer = new Gson().fromJson(body, Token.class);
            if (answer != null) {
                return !TextUtils.isEmpty(answer.errorDescription) ? answer.errorDescription
                        : answer.message == null ? "" : answer.message;
            }
        } catch (RuntimeException e) {
            // no JSON
        }
        return "";
    }
}
