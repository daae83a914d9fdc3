/*
 * Shows a rotating ad banner and a share button for a sharing promotion. initData fetches the
 * banner entries into devices and builds bannerUrls from them in the same order; only then is the
 * banner configured, so banner position i refers to devices.get(i). Tapping share posts a
 * participation request. When the response carries a user activity id, that id is put into a
 * WeChat OAuth link, which ShareHelper offers in its share dialog. Banner taps open the entry's
 * offer page, and page changes log an ad display event.
 */
package io.melletec.android.activity.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;

import io.melletec.android.R;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.bean.BaseBean;
import io.melletec.android.bean.DeviceBean;
import io.melletec.android.bean.ParticipateBean;
import io.melletec.android.data.AnalyticsEvents;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.LinkUtils;
import io.melletec.android.utils.ShareHelper;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.widgets.LoadingManager;
import io.melletec.android.widgets.NetworkImageHolderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareTaskActivity extends BaseActivity {

    private ConvenientBanner<String> banner;

    private TextView tvTaskTime;
    private ImageView shareButton;
    /**
     * Filled by loadBanner. The banner's click and page listeners index into it by banner
     * position.
     */
    private ArrayList<DeviceBean> devices = new ArrayList<>();
    private List<String> bannerUrls = new ArrayList<>();

    @Override
    public void parseIntent(Intent intent) {

    }

    @Override
    public void initView(View rootView) {
        setupTitleBar("趣福利");
        setTitleTextColor(R.color.white);
        setLeftIcon(R.drawable.white_back);
        setTitleBarBackground(R.color.transparent);
        setNavigationBarColor(getColorById(R.color.white));
        mainLayout.setBackgroundResource(R.drawable.bg_share_task);

        // The cast fixes the banner's item type as String, to match bannerUrls.
        banner = (ConvenientBanner<String>) findViewById(R.id.convenientBanner);
        tvTaskTime = (TextView) findViewById(R.id.tv_task_time);
        shareButton = (ImageView) findViewById(R.id.tv_share);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void initData(Context context) {
        loadBanner();
    }

    // Shares the WeChat authorization link, passing the user's activity id as the state parameter
    private void openAuthPage(String scanId) {
        String url = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID&redirect_uri=http://activity.example&response_type=code&scope=snsapi_userinfo&state=" + scanId + "#wechat_redirect";
        ShareHelper shareHelper = new ShareHelper(this);
        shareHelper.setWebUrl(url);
        shareHelper.showShareDialog();
    }

    @Override
    protected void isKeyboardVisible(View v) {
        super.isKeyboardVisible(v);
        switch (v.getId()) {
            case R.id.tv_share:
                joinActivity();
                break;
        }
    }

    /**
     * Called from loadBanner only after devices and bannerUrls have been filled. Pages advance
     * automatically every 4000 ms.
     */
    private void initBanner() {
        banner.startTurning(4000L);
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView(ShareTaskActivity.this);
            }
        }, bannerUrls)
                .setPageIndicator(new int[]{R.drawable.icon_dot_share, R.drawable.icon_dot_share_selected})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        banner.setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The size check skips any position without a matching entry, and entries with an
                // empty URL are ignored.
                if(devices.size()>position){
                    DeviceBean bean = devices.get(position);
                    if(bean!=null&&!TextUtils.isEmpty(bean.getUrl())){
                        LinkUtils.openOfferWeb(ShareTaskActivity.this,getSessionId(),bean);
                    }
                }
            }
        });

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Each page that becomes selected is logged with its own entry's id and location.
                // For example, moving to the second page logs devices.get(1).
                if (devices != null && i < devices.size()) {
                    AnalyticsEvents.logAdDisplay(ShareTaskActivity.this, devices.get(i).getId(), devices.get(i).getLocation());
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void loadBanner() {
        HttpLoadData<BaseBean> data = new HttpLoadData<>(BaseBean.class, httpTag);
        String url = "/advertising-service/1.0.0/android/qu_welfare_share_activity";
        data.get(null, url, new DataLoadListener<BaseBean>() {
            @Override
            public void onResult(BaseBean object, String result) {
                // An empty response body leaves the banner unconfigured, and both devices and
                // bannerUrls stay empty.
                if (!TextUtils.isEmpty(result)) {
                    CommonUtils.parseJsonList(result, devices, DeviceBean.class);
                    for (DeviceBean p : devices) {
                        // Each image URL gets the fixed suffix "-style_690x400" appended before it
                        // is handed to the banner.
                        bannerUrls.add(p.getImage()+"-style_690x400");
                    }
                    initBanner();
                }
            }

            @Override
            public void onLoaded(int code, String message) {

            }

            @Override
            public void onFailed(int code, String errorMsg) {

            }
        });
    }

    /**
     * The posted map is empty, so the session id in the path is the only input.
     */
    private void joinActivity() {
        LoadingManager.showLoading(this);
        HttpLoadData<ParticipateBean> data = new HttpLoadData<>(ParticipateBean.class, httpTag);
        String url = "/promotion-service/1.0.0/share_activity/participate_activity/" + getSessionId();
        HashMap<String, String> params = new HashMap<>();
        data.post(params, url, new DataLoadListener<ParticipateBean>() {
            @Override
            public void onResult(ParticipateBean object, String originalResult) {
                LoadingManager.hideLoading();
                if (object == null) {
                    return;
                }
                // A response with no data, or with an empty user activity id, logs the server's
                // message instead of opening the share dialog.
                if (object.getData() == null || TextUtils.isEmpty(object.getData().getUserActivityId())) {
                    logInfo(object.getMessage());
                    return;
                }
                openAuthPage(object.getData().getUserActivityId());
            }

            @Override
            public void onLoaded(int code, String message) {
                // Both onLoaded and onFailed log a message and hide the overlay, so the loading
                // indicator is cleared on every callback path.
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

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_task;
    }
}
