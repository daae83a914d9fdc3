/*
 * Hosts the main screen: it adds HomeFragment to the container and manages an END-side drawer
 * whose header shows the user's avatar, name, VIP entry, orders, settings, feedback and help.
 * Whenever user data changes through login callbacks, UserInfoLoader results or broadcasts,
 * message 8001 is posted to the handler, and refreshUserInfo redraws the header and the fragment's
 * avatar from UserInfoStore. Update builds also listen for network changes, run an upgrade check
 * that retries after a failure once the network state changes, and register a user-info broadcast
 * receiver. In onCreate the fragment is added before initViews, so homeFragment is already set
 * when refreshUserInfo first runs.
 */
package com.lanvezo.sh.live.mini.library.operation.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.api.BesTVHttpClient;
import com.lanvezo.sh.live.mini.library.base.BaseActivity;
import com.lanvezo.sh.live.mini.library.base.CommonWebActivity;
import com.lanvezo.sh.live.mini.library.base.cache.ChannelConfig;
import com.lanvezo.sh.live.mini.library.base.util.CommonUtil;
import com.lanvezo.sh.live.mini.library.base.util.ResUtil;
import com.lanvezo.sh.live.mini.library.base.util.ScreenUtils;
import com.lanvezo.sh.live.mini.library.base.util.SimpleToastUtil;
import com.lanvezo.sh.live.mini.library.base.util.LogUtil;
import com.lanvezo.sh.live.mini.library.base.util.store.UserInfoStore;
import com.lanvezo.sh.live.mini.library.bean.UpgradeModel;
import com.lanvezo.sh.live.mini.library.bean.user.UserMsgModel;
import com.lanvezo.sh.live.mini.library.net.NetWorkStateReceiver;
import com.lanvezo.sh.live.mini.library.net.ResultCallback;
import com.lanvezo.sh.live.mini.library.net.UserInfoLoader;
import com.lanvezo.sh.live.mini.library.net.util.ImageLoader;
import com.lanvezo.sh.live.mini.library.net.util.JsonUtil;
import com.lanvezo.sh.live.mini.library.operation.login.MainAppLoginActivity;
import com.lanvezo.sh.live.mini.library.operation.upgrade.UpgradeDialog;
import com.lanvezo.sh.live.mini.library.operation.upgrade.util.UpgradeUtil;
import com.lanvezo.sh.live.mini.library.operation.upgrade.bean.Upgrade;
import com.lanvezo.sh.live.mini.library.operation.upgrade.bean.UpgradeData;
import com.lanvezo.sh.live.mini.library.operation.user.FeedbackActivity;
import com.lanvezo.sh.live.mini.library.operation.user.SettingActivity;
import com.lanvezo.sh.live.mini.library.operation.user.UserInfoActivity;
import com.lanvezo.sh.live.mini.library.operation.vip.OrderListActivity;
import com.lanvezo.sh.live.mini.library.operation.vip.VipActivity;
import com.lanvezo.sh.live.mini.library.out.BesTVLiveMiniStart;

public class MainActivity extends BaseActivity
        implements NetWorkStateReceiver.NetStateListener, UserInfoLoader.UserInfoCallback {
    private static final String LOG_TAG = "MainActivity";
    private DrawerLayout drawerLayout;
    private NavigationView navView;
    private TextView nameView;
    private ImageView avatarView;
    private TextView vipLabel;
    private TextView ordersView;
    private View userInfoView;
    private View userInfoLine;
    private HomeFragment homeFragment;
    private View vipView;
    private UserInfoReceiver receiver;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 8001: refresh the user info shown in the drawer
                case 8001: {
                    refreshUserInfo();
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Toggles the END drawer: it closes the drawer if open and opens it otherwise. HomeFragment's
     * avatar click calls this.
     */
    public void showBackNavigation() {
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawer(Gravity.END);
            } else {
                drawerLayout.openDrawer(Gravity.END);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bestv_activity_main;
    }

    /**
     * Creates a new HomeFragment and adds it to R.id.container. The commit is not executed
     * immediately, so the fragment's views may not exist yet when this returns.
     */
    private void hideBackNavigation() {
        FragmentManager fm = getSupportFragmentManager();
        homeFragment = HomeFragment.newInstance();
        fm.beginTransaction().add(R.id.container, homeFragment)
                .show(homeFragment)
                .commit();
    }

    private void initViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navView = (NavigationView) findViewById(R.id.nav_user);

        initHeader();

        // Channels without the extra permission lock the drawer closed, which keeps users from
        // swiping it open.
        if (!ChannelConfig.needsExtraPermission()) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        closeDrawer();
    }

    private void initHeader() {
        ViewGroup.LayoutParams layoutParams = navView.getLayoutParams();
        // The drawer takes three fifths of the screen width; for example, a 1080 px wide screen
        // gives 1080 * 3 / 5 = 648 px.
        layoutParams.width = ScreenUtils.getScreenWidth(this) * 3 / 5;
        navView.setLayoutParams(layoutParams);
        navView.setBackgroundColor(getResources().getColor(R.color.bestv_live_colorPrimary));

        //设置屏幕，用户头像的位置
        View headerView = navView.getHeaderView(0);
        // The header is made 100 px shorter than the screen, so on a 1920 px tall screen it is
        // 1820 px.
        headerView.getLayoutParams().height = ScreenUtils.getScreenHeight(this) - 100;
        avatarView = (ImageView) headerView.findViewById(R.id.avatar);
        userInfoView = headerView.findViewById(R.id.userinfo_parentview);
        userInfoLine = headerView.findViewById(R.id.line_userinfo_parentview);
        // The user-info row and its divider appear only in update builds.
        if (!ChannelConfig.isUpdateBuild()) {
            userInfoView.setVisibility(View.GONE);
            userInfoLine.setVisibility(View.GONE);
        } else {
            userInfoView.setVisibility(View.VISIBLE);
            userInfoLine.setVisibility(View.VISIBLE);
        }
        nameView = (TextView) headerView.findViewById(R.id.name);

        vipView = headerView.findViewById(R.id.vip_view);
        vipLabel = (TextView) headerView.findViewById(R.id.user_vip);
        ordersView = (TextView) headerView.findViewById(R.id.user_orders);
        TextView helpView = (TextView) headerView.findViewById(R.id.user_help);

        TextView appVer = (TextView) headerView.findViewById(R.id.app_ver);
        appVer.setText("v1.0.5");

        // refreshUserInfo reads the view fields above, so it must run after they are looked up.
        refreshUserInfo();

        headerView.findViewById(R.id.user_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.start(MainActivity.this);
            }
        });

        headerView.findViewById(R.id.user_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.start(MainActivity.this);
            }
        });

        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CommonWebActivity.class);
                // The type value 1 is the only extra CommonWebActivity receives from this help
                // link.
                intent.putExtra("EXTRA_WEB_PAGE_TYPE", 1);
                startActivity(intent);
            }
        });
    }

    private void closeDrawer() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        }
    }

    /**
     * Handles two actions. "userinfo_refresh" re-registers this activity as the UserInfoLoader
     * callback and closes the drawer. "userInfoUpdate" posts message 8001 so the header is
     * redrawn.
     */
    private class UserInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("userinfo_refresh".equals(intent.getAction())) {
                UserInfoLoader.setCallback(MainActivity.this);
                closeDrawer();
            } else if ("userInfoUpdate".equals(intent.getAction())) {
                MainActivity.this.handler.sendEmptyMessage(8001);
            }
        }
    }

    /**
     * Registered only in update builds. The field is kept so that unregisterUserReceiver can
     * release it.
     */
    private void registerUserReceiver() {
        receiver = new UserInfoReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("userinfo_refresh");
        intentFilter.addAction("userInfoUpdate");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Does nothing when no receiver was registered, so onDestroy can call it in every build.
     */
    private void unregisterUserReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Re-reads everything from UserInfoStore on each call, so it shows whatever state was last
     * saved or cleared.
     */
    private void refreshUserInfo() {

        ImageLoader.loadAvatar(this,
                UserInfoStore.getAvatarUrl(),
                avatarView);

        if (homeFragment != null) {
            homeFragment.refreshAvatar();
        }

        // The VIP block follows UserInfoStore.isLoggedIn, not the token check used for the name
        // below.
        if (!UserInfoStore.isLoggedIn()) {
            vipView.setVisibility(View.GONE);
        } else {
            vipView.setVisibility(View.VISIBLE);
        }

        // With a blank token the visitor string is shown. Otherwise the name falls back from user
        // name to phone to openId to "未登录". For example, an empty user name and phone with openId
        // "abc" gives "bestvid_abc".
        if (CommonUtil.isBlank(UserInfoStore.getSavedToken())) {
            nameView.setText(ResUtil.getString(this, R.string.bestv_live_visitor));
        } else {
            String nickName = TextUtils.isEmpty(UserInfoStore.getUserName()) ?
                    (TextUtils.isEmpty(UserInfoStore.getPhone()) ?
                            (TextUtils.isEmpty(UserInfoStore.getOpenId()) ?
                                    "未登录" : String.format("bestvid_%s", UserInfoStore.getOpenId()))
                            : UserInfoStore.getPhone())
                    : UserInfoStore.getUserName();

            nameView.setText(nickName);
        }

        // The listeners below are replaced on every refresh. Each one checks the token when
        // clicked and opens login if it is empty, otherwise the matching screen.
        userInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(UserInfoStore.getSavedToken())) {
                    MainAppLoginActivity.start(MainActivity.this);
                } else {
                    UserInfoActivity.start(MainActivity.this);
                }
            }
        });

        vipLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(UserInfoStore.getSavedToken())) {
                    MainAppLoginActivity.start(MainActivity.this);
                } else {
                    VipActivity.start(MainActivity.this);
                }
            }
        });

        ordersView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(UserInfoStore.getSavedToken())) {
                    MainAppLoginActivity.start(MainActivity.this);
                } else {
                    Intent intent = new Intent(MainActivity.this, OrderListActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be added before initViews, because initViews ends up calling
        // refreshUserInfo, which forwards to homeFragment.
        hideBackNavigation();

        initViews();

        // Only update builds listen for network state, check for upgrades and receive user-info
        // broadcasts. Other builds take the registerLoginReceiver path instead.
        if (ChannelConfig.isUpdateBuild()) {
            NetWorkStateReceiver.register((NetWorkStateReceiver.NetStateListener) this);
            checkUpgrade();
            registerUserReceiver();
        } else {
            registerLoginReceiver();
        }

        // Registering here makes this activity the UserInfoLoader callback from the start; the
        // same call is repeated after each load or login result.
        UserInfoLoader.setCallback(this);
    }

    /**
     * Set on any failed upgrade check and cleared when a response parses. onNetStateChanged reads
     * it to decide whether to retry.
     */
    private boolean upgradeFailed = false;

    /**
     * Sends a GET to "upgrade/check". Only a 200 response whose parsed model and data are both
     * non-null clears upgradeFailed and shows the dialog. A request failure, any other status
     * code, an empty model or a parse exception sets the flag instead.
     */
    private void checkUpgrade() {
        BesTVHttpClient.get("upgrade/check"
                , ""
                , null
                , new ResultCallback() {
                    @Override
                    public void onHandleFailed() {
                        upgradeFailed = true;
                    }

                    @Override
                    public void onHandleResult(int resultCode, String result) {
                        if (resultCode == 200) {
                            try {
                                UpgradeModel model = JsonUtil.fromJson(result, UpgradeModel.class);
                                if (model == null || model.getData() == null) {
                                    upgradeFailed = true;
                                    return;
                                }
                                upgradeFailed = false;
                                UpgradeModel.DataBean dataBean = model.getData();
                                Upgrade upgrade = new Upgrade();
                                UpgradeData upgradeData = new UpgradeData();
                                upgradeData.setLastestVersion(dataBean.getLatest_version());
                                upgradeData.setSrc(dataBean.getSrc());
                                upgradeData.setHintPeriod(dataBean.getHint_period());
                                upgradeData.setHint(dataBean.getHint());
                                upgradeData.setForceUpgrade(dataBean.getForce_upgrade());
                                // Newlines are stripped from the info text only when it is
                                // present, and a null info stays null.
                                upgradeData.setInfo(dataBean.getInfo() == null ? null : UpgradeUtil.stripNewlines(dataBean.getInfo()));
                                upgrade.setData(upgradeData);
                                // The dialog is built from the copied fields rather than from the
                                // response model.
                                UpgradeDialog.create(MainActivity.this, upgrade, false, null).show();
                            } catch (Exception e) {
                                upgradeFailed = true;
                            }
                        } else {
                            upgradeFailed = true;
                        }
                    }
                });
    }

    @Override
    public void onNetStateChanged(int netState) {
        LogUtil.logDebug(LOG_TAG, "state" + netState);
        // Retries only after a failed check, and only for a non-zero state. A successful check
        // clears the flag, so later network changes do not re-run it.
        if (upgradeFailed && netState != 0) {
            checkUpgrade();
        }
    }

    /**
     * super is not called, so no instance state, including fragment state, is written to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetWorkStateReceiver.unregister(this);
        unregisterUserReceiver();
        unregisterLoginReceiver();
        // Builds that are not update builds clear all stored user info when this activity is
        // destroyed.
        if (!ChannelConfig.isUpdateBuild()) {
            UserInfoStore.clearAll();
        }
        // The finish callback on BesTVLiveMiniStart, if one is set, is told that this activity is
        // finishing.
        if (BesTVLiveMiniStart.getInstance().getLiveActivityFinishCallback() != null) {
            BesTVLiveMiniStart.getInstance().getLiveActivityFinishCallback().onFinish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Builds that are not update builds then simply finish.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END)) {
            closeDrawer();
        } else {
            if (!ChannelConfig.isUpdateBuild()) {
                finish();
            } else {
                // Update builds need two presses within 2000 ms to exit. A first press at 10000 ms
                // shows the toast and records the time. A second press at 11500 ms (gap 1500) ends
                // the process, while one at 12500 ms (gap 2500) shows the toast again and restarts
                // the window.
                long currentTime = System.currentTimeMillis();
                if ((currentTime - lastBackPressTime) > 2000) {
                    SimpleToastUtil.showToast(this, ResUtil.getString(this, R.string.exit_app));
                    lastBackPressTime = currentTime;
                } else {
                    System.exit(0);
                }
            }
        }
    }

    /**
     * Starts at 0, so the first press is always far more than 2000 ms after it and shows the
     * toast.
     */
    private long lastBackPressTime = 0;

    @Override
    protected void onUserLoaded(UserMsgModel user) {
        super.onUserLoaded(user);

        if (user != null
                && user.data != null) {
            // An empty uuid is filled from userId before saving, so stored info always has a uuid
            // value when userId has one.
            if (TextUtils.isEmpty(user.data.uuid)) {
                user.data.uuid = user.data.userId;
            }

            UserInfoStore.saveUserInfo(user);
            handler.sendEmptyMessage(8001);
        }

        // The callback is re-registered whether or not user data arrived.
        UserInfoLoader.setCallback(this);
    }

    @Override
    protected void onLoginFailed() {
        super.onLoginFailed();

        // A failed login wipes stored user info, and the redraw that follows shows the visitor
        // state.
        UserInfoStore.clearAll();

        handler.sendEmptyMessage(8001);
        UserInfoLoader.setCallback(this);
    }

    @Override
    public void onFinished(boolean ok) {

    }

    /**
     * A null user, or one with null data, leaves the stored info and the header unchanged.
     */
    @Override
    public void onUserInfo(UserMsgModel user) {

        if (user == null) {
            return;
        }

        if (user.data != null) {
            UserInfoStore.saveUserInfo(user);
            handler.sendEmptyMessage(8001);
        }
    }

    @Override
    public void onUserInfoError(UserMsgModel model) {
        // Only error code 20036 clears stored user info and redraws the header; other errors
        // change nothing.
        if (model != null
                && (model.code == 20036)) {
            UserInfoStore.clearAll();
            handler.sendEmptyMessage(8001);
        }
    }
}
