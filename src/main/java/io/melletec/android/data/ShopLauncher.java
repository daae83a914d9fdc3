package io.melletec.android.data;

import android.text.TextUtils;

import io.melletec.android.activity.BaseActivity;
import io.melletec.android.activity.WebViewActivity;
import io.melletec.android.bean.DataBean;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.AppPrefs;
import io.melletec.android.widgets.LoadingManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 打开趣购商城：第一次进入时用登录手机号在商城登录（HttpLoadData.JDPost），
 * 保存商城返回的 token（AppPrefs 的 jdToken），再带着 token 打开商城首页。
 */
public class ShopLauncher {

    static final String MALL_URL = "http://mall.example";

    public ShopLauncher(final BaseActivity activity) {
        String token = AppPrefs.getInstance().getJdToken();
        if (!TextUtils.isEmpty(token)) {
            open(activity, token);
            return;
        }
        if (TextUtils.isEmpty(activity.getSessionId())) {
            return;
        }
        LoadingManager.showLoading(activity);
        Map<String, String> params = new HashMap<>();
        params.put("loginId", activity.getSessionId());
        new HttpLoadData<>(DataBean.class, activity).JDPost(params, "/user/login", new DataLoadListener<DataBean>() {
            @Override
            public void onResult(DataBean bean, String message) {
                LoadingManager.hideLoading();
                if (bean != null && bean.getCode() == 10000 && !TextUtils.isEmpty(bean.getData())) {
                    AppPrefs.getInstance().setJdToken(bean.getData());
                    open(activity, bean.getData());
                } else if (bean != null) {
                    activity.logInfo(bean.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onLoaded(int page, String params) {
                LoadingManager.hideLoading();
            }
        });
    }

    private static void open(BaseActivity activity, String token) {
        WebViewActivity.start(activity, MALL_URL + "/index.html?token=" + token, "趣购商城");
    }
}
