/*
 * Shows a launch screen that first asks for storage permission and then phone-state permission.
 * Once both are granted it opens the guide on a first run, or else fetches ad data and checks the
 * stored login. The ad shown comes from JSON cached by an earlier launch. A 5-second skip
 * countdown or a 0.5-second delay then calls jumpToMain. jumpToMain moves on only after the login
 * outcome has set loggedIn and needLogin, and never while an opened ad is in front. Returning from
 * an ad resumes navigation in onResume.
 */
package io.melletec.android.activity.start;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.melletec.android.R;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.callback.LoadingListener;
import io.melletec.android.callback.TimerListener;
import io.melletec.android.activity.BaseActivity;
import io.melletec.android.activity.MainActivity;
import io.melletec.android.bean.BaseBean;
import io.melletec.android.bean.DeviceBean;
import io.melletec.android.data.AnalyticsEvents;
import io.melletec.android.data.LoginManager;
import io.melletec.android.data.TaskEventManager;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.AppPrefs;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.utils.CountDownHelper;
import io.melletec.android.utils.LinkUtils;
import io.melletec.android.utils.PermissionHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class SplashActivity extends BaseActivity {
    private ImageView deviceImageView;
    private TextView skipView;

    /**
     * Filled from the cached JSON in initView and again from the network response; only index 0 is
     * ever used.
     */
    private ArrayList<DeviceBean> adDevices = new ArrayList<>();
    /**
     * Set only from cached data in initView; when null the ad can't be tapped and startCountdown
     * uses the short delay.
     */
    private DeviceBean adDevice;

    private String account;
    private String password;
    //标记广告是否关闭
    private boolean adDismissed = true;
    //标记广告用户点击情况
    private boolean adOpened = false;
    /**
     * jumpToMain acts only when one of these is true and the other false; both false means the
     * login check hasn't finished, and then it does nothing.
     */
    private boolean loggedIn = false;
    private boolean needLogin = false;

    @Override
    public void parseIntent(Intent intent) {

    }

    @Override
    public void initView(View view) {
        setNavigationBarColor(getColorById(R.color.white));
        skipView = (TextView) findViewById(R.id.tv_skip);
        deviceImageView = (ImageView) findViewById(R.id.iv_device);
        skipView.setOnClickListener(this);
        deviceImageView.setOnClickListener(this);
        // This JSON was saved by loadAdvertising on an earlier launch, so this launch shows the
        // previous response's ad.
        String sp = AppPrefs.getInstance().getSplashDeviceUrl();
        if (!TextUtils.isEmpty(sp)) {
            CommonUtils.parseJsonList(sp, adDevices, DeviceBean.class);
            if (adDevices.size() != 0) {
                DeviceBean device = adDevices.get(0);
                if (device != null) {
                    adDevice = device;
                    // The image URL gets a size-style suffix, and on a load error the qidong
                    // drawable is shown.
                    Glide.with(this)
                            .load((device.getImage()) + "-style_750x1334")
                            .error(R.drawable.qidong)
                            .dontAnimate()
                            .into(deviceImageView);
                    //广告展示事件
                    AnalyticsEvents.logAdDisplay(this, device.getId(), device.getLocation());
                }
            }
        }

        setTheme(R.style.SplashThemeWhite);
    }

    @Override
    public void initData(Context context) {
        // Navigation starts only from the permission callbacks, not here.
        requestPermissions();
    }

    private void requestPermissions() {
        // Request codes 3022 and 3024 come back through onPermissionGranted. The
        // phone-state request is made only after the storage result arrives.
        PermissionHelper.attach(this, this).requestPermissions2(PermissionHelper.STORAGE_PERMISSIONS, 3022);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // 3022 (storage) chains into 3024 (phone state); only the 3024 result reads the device id
        // and moves on.
        if (requestCode == 3022) {
            PermissionHelper.attach(this, this).requestPermissions2(PermissionHelper.PHONE_STATE_PERMISSIONS, 3024);
        } else if (requestCode == 3024) {
            CommonUtils.getDeviceId2();
            navigateNext();
        }
    }

    private void navigateNext() {
        // A stored version code of 0 sends the user to GuideActivity and skips both the ad fetch
        // and the login check.
        if (AppPrefs.getInstance().getVersionCode() == 0) {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
        } else {
            // Both start together; the ad fetch only refreshes the cache, while checkLogin drives
            // navigation.
            loadAdvertising();
            checkLogin();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //广告被点击后返回时继续跳转
        if (!adOpened || adDismissed) {
            return;
        }
        adOpened = false;
        adDismissed = true;
        jumpToMain();
    }

    private void checkLogin() {
        account = AppPrefs.getInstance().getLoginToken();
        password = AppPrefs.getInstance().getLoginRefreshToken();

        // Only when both stored values are empty does it go straight to the login page; if either
        // is present it tries a token refresh.
        if (account.length() == 0 && password.length() == 0) {
            needLogin = true;
            startCountdown();
        } else {
            autoLogin();
        }
    }

    private void autoLogin() {
        LoginManager loginManager = new LoginManager();
        loginManager.refreshToken(AppPrefs.getInstance().getLoginPhone(),
                AppPrefs.getInstance().getLoginRefreshToken(), false, new LoadingListener() {
                    @Override
                    public void onLoadingSuccess(String message) {
                        loggedIn = true;
                        needLogin = false;
                        startCountdown();
                    }

                    @Override
                    public void onLoadingFailed(String message) {
                        // A non-empty failure message clears saved data and routes to login; an
                        // empty one is treated as still logged in.
                        if (!TextUtils.isEmpty(message)) {
                            CommonUtils.clearSavedData();
                            needLogin = true;
                        } else {
                            loggedIn = true;
                            needLogin = false;
                        }
                        startCountdown();
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the app from the splash finishes it unless an ad is open, so a later return
        // doesn't land here again.
        if (adOpened || isFinishing()) {
            return;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CountDownHelper.cancel();
    }

    @Override
    protected void isKeyboardVisible(View v) {
        super.isKeyboardVisible(v);
        switch (v.getId()) {
            case R.id.tv_skip:
                // If the login check is still pending, jumpToMain does nothing here; once the
                // check finishes, startCountdown runs again and navigation follows.
                CountDownHelper.cancel();
                skipView.setVisibility(View.GONE);
                jumpToMain();
                break;
            case R.id.iv_device:
                if (adDevice != null) {
                    // These flags keep onStop from finishing the activity and block jumpToMain
                    // while the ad page is in front.
                    adOpened = true;
                    adDismissed = false;
                    LinkUtils.openOfferWeb(this, getSessionId(), adDevice);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 倒计时
     */
    private void startCountdown() {
        // With no ad there is no skip label, just one 500 ms delay before jumpToMain.
        if (adDevice == null) {
            CountDownHelper.withListener(new TimerListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    //快速跳转
                    jumpToMain();
                }
            }).start(500, 500);
            return;
        }
        skipView.setVisibility(View.VISIBLE);
        CountDownHelper.withListener(new TimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                //更新倒计时显示
                skipView.setText(millisUntilFinished / 1000 + 1 + "s 跳过");
            }

            @Override
            public void onFinish() {
                //跳到下一页
                skipView.setClickable(false);
                skipView.setText("跳过");
                jumpToMain();
            }
        }).start(5000, 1000);
    }

    private void jumpToMain() {
        //广告已经被点击
        if (adOpened) {
            return;
        }
        //既需要登录，但是没有登录，跳转到登录页面
        if (needLogin && !loggedIn) {
            CountDownHelper.cancel();
            startActivity(new Intent(this, Login3Activity.class));
            finish();
        } else if (loggedIn && !needLogin) {//登录过了，跳到首页
            CountDownHelper.cancel();
            //如果已经登录 加入事件
            TaskEventManager.getInstance().addEvent(13, 0);
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    private void loadAdvertising() {
        HttpLoadData<BaseBean> httpLoadData = new HttpLoadData<>(BaseBean.class, httpTag);
        HashMap<String, String> header = new HashMap<>();
        // An empty header map is set before the request.
        httpLoadData.setHeader(header);
        httpLoadData.get(null, "/advertising-service/1.0.0/android/start_the", new DataLoadListener<BaseBean>() {
            @Override
            public void onResult(BaseBean data, String response) {
                // An empty response, or one that parses to no entries, returns before saving, so
                // the earlier cache stays in place.
                if (TextUtils.isEmpty(response)) return;
                CommonUtils.parseJsonList(response, adDevices, DeviceBean.class);
                if (adDevices.size() == 0) {
                    return;
                }
                DeviceBean device = adDevices.get(0);
                if (!TextUtils.isEmpty(AppPrefs.getInstance().getSplashDeviceUrl())) {
                    Glide.with(SplashActivity.this)
                            .load((device.getImage()) + "-style_750x1334")
                            .placeholder(R.drawable.qidong)
                            .error(R.drawable.qidong)
                            .dontAnimate();
                }
                //保存广告数据
                AppPrefs.getInstance().setSplashDeviceUrl(response);
            }

            // Errors are ignored; the splash goes on with whatever ad was cached.
            @Override
            public void onLoaded(int errorCode, String errorMsg) {

            }

            @Override
            public void onFailed(int resultCode, String exception) {

            }
        });

    }

    @Override
    protected String getPageName() {
        return "启动页";
    }

}
