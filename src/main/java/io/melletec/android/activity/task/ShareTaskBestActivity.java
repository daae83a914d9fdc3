/*
 * Shows a single banner image and a share button for a fixed promotion, activity "4". initData
 * loads the banner entries and displays only the first image. Tapping share posts a participation
 * request for activity "4". When the server returns a user activity id, the screen shares a WeChat
 * OAuth link whose redirect comes from UrlManager.getBesShareUrl() and whose state is that id.
 * Every callback hides the loading overlay shown at the start of each request.
 */
package io.melletec.android.activity.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import io.melletec.android.R;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.bean.BaseBean;
import io.melletec.android.bean.DeviceBean;
import io.melletec.android.bean.ParticipateBean;
import io.melletec.android.model.ShareModel;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.net.UrlManager;
import io.melletec.android.utils.ShareHelper;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.widgets.LoadingManager;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareTaskBestActivity extends BaseActivity {

    private TextView tvShare;
    private ImageView imgBanner;
    /**
     * Holds the parsed banner entries. Only index 0 is ever displayed.
     */
    private ArrayList<DeviceBean> devices = new ArrayList<>();

    @Override
    public void parseIntent(Intent intent) {

    }

    @Override
    public void initView(View rootView) {
        setupTitleBar("分享免费领");
        setStatusBarColor(getColorById(R.color.white));
        setNavigationBarColor(getColorById(R.color.white));
        tvShare = (TextView) findViewById(R.id.tv_share);
        imgBanner = (ImageView) findViewById(R.id.img);
        tvShare.setOnClickListener(this);
    }

    @Override
    protected void isKeyboardVisible(View v) {
        super.isKeyboardVisible(v);
        switch (v.getId()) {
            case R.id.tv_share:
                submitParticipate();
                break;
        }
    }

    @Override
    public void initData(Context context) {
        loadBanner();
    }

    // Shares the WeChat authorization link, passing the user's activity id as the state parameter
    private void openAuthPage(String scanId) {
        String url = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID&redirect_uri=" + UrlManager.getBesShareUrl() + "&response_type=code&scope=snsapi_userinfo&state=" + scanId + "#wechat_redirect";
        ShareHelper shareHelper = new ShareHelper(this);
        shareHelper.setWebUrl(url);
        shareHelper.showShareDialog();
    }

    private void submitParticipate() {
        LoadingManager.showLoading(this);
        HttpLoadData<ParticipateBean> data = new HttpLoadData<>(ParticipateBean.class, httpTag);
        String url = "/promotion-service/1.0.0/share_activity/participate_activity/" + getSessionId();
        HashMap<String, String> params = new HashMap<>();
        // Activity "4" is fixed here, and params is the map that is passed to postNotJson.
        params.put("activityId", "4");
        ShareModel shareModel = new ShareModel();
        shareModel.setActivityId("4");
        Gson gson = new Gson();
        String jsonStr = gson.toJson(shareModel, ShareModel.class);
        data.postNotJson(params, url, new DataLoadListener<ParticipateBean>() {
            @Override
            public void onResult(ParticipateBean object, String originalResult) {
                LoadingManager.hideLoading();
                if (object == null) {
                    return;
                }
                // Missing data, or an empty user activity id, logs the server's message instead of
                // opening the share dialog.
                if (object.getData() == null || TextUtils.isEmpty(object.getData().getUserActivityId())) {
                    logInfo(object.getMessage());
                    return;
                }
                openAuthPage(object.getData().getUserActivityId());
            }

            @Override
            public void onLoaded(int code, String message) {
                logInfo(message);
                LoadingManager.hideLoading();
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                logInfo(errorMsg);
                LoadingManager.hideLoading();
            }
        });
    }

    private void loadBanner() {
        // This overlay is hidden in all three callbacks, whichever way the request ends.
        LoadingManager.showLoading(this);
        HttpLoadData<BaseBean> data = new HttpLoadData<>(BaseBean.class, httpTag);
        String url = "/advertising-service/1.0.0/android/bes_tv_activity";
        data.get(null, url, new DataLoadListener<BaseBean>() {
            @Override
            public void onResult(BaseBean object, String result) {
                LoadingManager.hideLoading();
                if (!TextUtils.isEmpty(result)) {
                    CommonUtils.parseJsonList(result, devices, DeviceBean.class);
                    // An empty list leaves imgBanner without an image, and entries after the first
                    // are ignored.
                    if (devices.size() > 0) {
                        String url = devices.get(0).getImage();
                        Glide.with(ShareTaskBestActivity.this).load(url).into(imgBanner);
                    }
                }
            }

            @Override
            public void onLoaded(int code, String message) {
                LoadingManager.hideLoading();
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                LoadingManager.hideLoading();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_task_best;
    }
}
