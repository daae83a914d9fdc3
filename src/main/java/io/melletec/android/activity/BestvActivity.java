/*
 * Runs one screen of a partner video area in one of two modes, live or on-demand, chosen by an
 * intent extra. The mode sets the styling and decides which SDK a watch click starts: a native
 * live SDK or an H5 launcher. Callbacks from either SDK add play segments in seconds to a shared
 * running total held in watchDuration, using playStartTime to mark an open segment. When playback
 * ends, whole minutes are posted for a reward, a result dialog is shown and the watch stats and
 * assets are reloaded. VIP expiry arrives through event message 1011, while watch stats and the
 * welfare entrance come from direct HTTP callbacks.
 */
package io.melletec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.h5.BestvZoneLauncher;
import com.lanvezo.h5.listener.DoneListener;
import com.lanvezo.h5.listener.LoadListener;
import com.lanvezo.sh.live.mini.library.out.BesTVLiveMiniStart;
import com.lanvezo.sh.live.mini.library.out.IInitResultListener;
import com.lanvezo.sh.live.mini.library.out.ILiveActivityFinishCallback;
import com.lanvezo.sh.live.mini.library.out.IPlayBehaviorCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import io.melletec.android.R;
import io.melletec.android.activity.assets.VipBuyAcyivity;
import io.melletec.android.activity.task.ShareTaskBestActivity;
import io.melletec.android.bean.FeatureEntranceBean;
import io.melletec.android.bean.VipInfoBean;
import io.melletec.android.bean.WatchInfoBean;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.data.TaskEventManager;
import io.melletec.android.data.UserAssetManager;
import io.melletec.android.model.EventMessage;
import io.melletec.android.net.HttpLoadData;
import io.melletec.android.utils.AppPrefs;
import io.melletec.android.utils.CommonUtils;
import io.melletec.android.utils.Logger;
import io.melletec.android.utils.MapFeatureToggles;
import io.melletec.android.widgets.dialog.BestvVipDialog;
import io.melletec.android.widgets.dialog.WatchCoinDialog;

import java.util.HashMap;
import java.util.List;

public class BestvActivity extends BaseActivity {
    /**
     * 百视通直播观看类型
     */
    private final int liveTypeCode = 101;
    /**
     * 百视通点播观看类型
     */
    private final int videoTypeCode = 102;
    /**
     * 总共观看时长
     */
    private Long watchDuration = 0L;
    /**
     * 开始观看时间
     */
    private Long playStartTime = 0L;
    /**
     * 结束观看时间
     */
    private Long playStopTime = 0L;

    /**
     * Shown when the VIP end date has passed, in place of vipText and expireText.
     */
    private TextView overdueText;
    /**
     * 到期时间
     */
    private TextView expireText;
    /**
     * 立即续费
     */
    private TextView renewText;
    /**
     * 直播/影视
     */
    private TextView typeText;
    /**
     * 观看按钮
     */
    private TextView upLookText;
    /**
     * 登录的账号
     */
    private TextView phoneText;
    /**
     * VIP
     */
    private TextView vipText;
    /**
     * 背景图片
     */
    private ImageView tabBgImage;
    /**
     * 观看时长
     */
    private TextView watchTimeText;
    /**
     * 累计奖励趣币
     */
    private TextView coinText;
    /**
     * 点击打开电视
     */
    private TextView seeVideoText;

    /**
     * Stays null until the entrance list holds a "entrance_watchTV" item; until then, clicks on
     * welfareText do nothing.
     */
    private FeatureEntranceBean.DataBean welfareEntrance;

    /**
     * 当前类型
     */
    private int bestvType = videoTypeCode;
    /**
     * Its top drawable and text are replaced once the remote entrance icon loads.
     */
    private TextView welfareText;

    @Override
    public void parseIntent(Intent intent) {
        // These are base-activity fields that are set before the view is built; event delivery is
        // needed because VIP info arrives through handleEventMessage.
        backgroundDrawable = getDrawableCompat(R.drawable.bestv_title_bg);
        useMainLayoutBackground = false;
        statusBarLightText = false;
        eventBusEnabled = true;
        transparentStatusBar = false;

        if (intent != null) {
            // Any value other than 101 acts as on-demand everywhere, because every branch only
            // tests for liveTypeCode.
            bestvType = intent.getIntExtra("bestv_type", videoTypeCode);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bestv;
    }

    @Override
    protected String getPageName() {
        return "百视通";
    }

    @Override
    public void initView(View view) {
        mainLayout.setBackgroundColor(getColorById(R.color.white));

        if (bestvType == liveTypeCode) {
            setupTitleBar("英超NBA直播");
        } else {
            setupTitleBar("影视综艺");
        }
        setTitleBarBackground(R.color.transparent);
        setLeftIcon(R.drawable.white_back);
        setTitleTextColor(R.color.white);
        setNavigationBarColor(getColorById(R.color.white));
        // 类型
        typeText = (TextView) findViewById(R.id.tv_type_txt);
        // 观看
        seeVideoText = (TextView) findViewById(R.id.see_video);
        // 登录的账号
        phoneText = (TextView) findViewById(R.id.text_id_phone);
        // 到期时间
        expireText = (TextView) findViewById(R.id.text_dao_qi);
        // 续费
        renewText = (TextView) findViewById(R.id.pic_xu_fei);
        // VIP
        vipText = (TextView) findViewById(R.id.text_vip);
        // 累计奖励趣币
        coinText = (TextView) findViewById(R.id.text_qibi);
        // 观看时长
        watchTimeText = (TextView) findViewById(R.id.text_shijian);
        // 过期
        overdueText = (TextView) findViewById(R.id.tv_overdue);

        // 背景图片
        tabBgImage = (ImageView) findViewById(R.id.img_tab_bg);
        // Views registered with this are dispatched by id in isKeyboardVisible.
        seeVideoText.setOnClickListener(this);
        upLookText = (TextView) findViewById(R.id.tv_up_look);
        upLookText.setOnClickListener(this);
        welfareText = (TextView) findViewById(R.id.tv_welfare_point);

        String phone = AppPrefs.getInstance().getLoginPhone();
        // Keeps the first three and last four characters, e.g. "12345678901" becomes
        // "123****8901". The stored login phone must be non-null and at least four characters long
        // for both substrings to succeed.
        String s = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
        phoneText.setText(s);

        // Colors and backgrounds follow the same mode split as the title, so both branches must be
        // kept in step when adding a mode.
        if (bestvType == liveTypeCode) {
            typeText.setText("英超NBA直播");
            renewText.setTextColor(getResources().getColor(R.color.color_v_blue));
            seeVideoText.setBackground(getResources().getDrawable(R.drawable.big_blue_button));
            upLookText.setBackground(getResources().getDrawable(R.drawable.big_blue_button));
            tabBgImage.setImageDrawable(getResources().getDrawable(R.drawable.bestlive_card_bg));
        } else {
            typeText.setText("影视综艺");
            renewText.setTextColor(getResources().getColor(R.color.color_v_red));
            seeVideoText.setBackground(getResources().getDrawable(R.drawable.big_red_button));
            upLookText.setBackground(getResources().getDrawable(R.drawable.big_red_button));
            tabBgImage.setImageDrawable(getResources().getDrawable(R.drawable.besttv_card_bg));
        }
        // 审核屏蔽
        if(MapFeatureToggles.isReviewMode()){
            renewText.setVisibility(View.INVISIBLE);
        }else{
            renewText.setVisibility(View.VISIBLE);
        }


    }

    @Override
    protected void setupViews() {
        // 查看更多规则
        findViewById(R.id.txt_gui_ze).setOnClickListener(this);
        // 立即续费
        renewText.setOnClickListener(this);
        // 查看更多详情
        findViewById(R.id.txt_quan_yi).setOnClickListener(this);
        // 福利点
        welfareText.setOnClickListener(this);
        // 分享任务
        findViewById(R.id.tv_welfare_share).setOnClickListener(this);
    }

    @Override
    public void initData(Context context) {
        // The three loads run independently and in any order. The VIP result comes back as event
        // 1011, while the other two update views from their own callbacks.
        UserAssetManager.loadVipInfo(getSessionId());
        loadWatchInfo(getSessionId());
        loadFeatureEntrance();
    }

    @Override
    public void handleEventMessage(EventMessage message) {
        switch (message.getCode()) {
            // 查询会员信息
            case 1011:
                VipInfoBean bean = (VipInfoBean) message.getData();
                showVipInfo(bean);
                break;
        }
    }

    @Override
    protected void isKeyboardVisible(View view) {
        // The base handling runs first, and then the click is routed by view id.
        super.isKeyboardVisible(view);
        switch (view.getId()) {
            case R.id.pic_xu_fei: //立即续费
                if(MapFeatureToggles.isReviewMode()){
                    logInfo("暂未开放");
                }else{
                    startActivity(new Intent(this, VipBuyAcyivity.class));
                }
                break;
            case R.id.txt_quan_yi: //查看更多详情
                new BestvVipDialog(this).showVipDialog();

                break;
            case R.id.txt_gui_ze: //查看更多规则
                startActivity(new Intent(this, PropHouseActivity.class));
                break;
            case R.id.see_video:
            // Both watch buttons start the same mode-specific player.
            case R.id.tv_up_look:
                onWatchClick();
                break;
            case R.id.tv_welfare_point:
                if (welfareEntrance!=null){
                    WebViewActivity.start(BestvActivity.this, welfareEntrance.getActionParam(), "");
                }
                break;
            case R.id.tv_welfare_share:
                startActivity(new Intent(BestvActivity.this,ShareTaskBestActivity.class));
                break;
        }
    }

    /**
     * 展示会员到期信息
     *
     * @param bean vip
     */
    private void showVipInfo(VipInfoBean bean) {
        // When bean is null or result is false, no label changes and the layout defaults stay.
        if (bean != null && bean.isResult()) {
            expireText.setText(formatEndDate(bean.getEndDate()));
            // An expired date hides the VIP badge and the date and shows the overdue label
            // instead; the date text is still set, only hidden.
            if (CommonUtils.isDatePast(bean.getEndDate())) {
                overdueText.setVisibility(View.VISIBLE);
                vipText.setVisibility(View.INVISIBLE);
                expireText.setVisibility(View.INVISIBLE);
            } else {
                overdueText.setVisibility(View.GONE);
                vipText.setVisibility(View.VISIBLE);
                expireText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadWelfareIcon() {
        if (welfareEntrance!=null){
            final Drawable placeholder = getResources().getDrawable(R.drawable.icon_welfare_point);
            // The remote icon is loaded against this activity. The local placeholder is never
            // displayed and only supplies the target size.
            Glide.with(BestvActivity.this)
                    .load(welfareEntrance.getIcon())
                    .into(new SimpleTarget<GlideDrawable>() {

                        @Override
                        public void onResourceReady(GlideDrawable resource,
                                                    GlideAnimation<? super GlideDrawable> glideAnimation) {
                            onDrawableReady(resource, glideAnimation);
                        }

                        public void onDrawableReady(GlideDrawable resource,
                                                    GlideAnimation<? super GlideDrawable> glideAnimation) {
                            if (resource != null) {
                                // setCompoundDrawables draws nothing without bounds, so the remote
                                // icon is sized to the local icon's minimum dimensions.
                                resource.setBounds(0, 0, placeholder.getMinimumWidth(),
                                        placeholder.getMinimumHeight());
                                welfareText.setCompoundDrawables(null, resource, null, null);
                                // The entrance name replaces the label only after an icon has
                                // loaded; if the load fails, the label stays as it is.
                                welfareText.setText(welfareEntrance.getName());

                            }
                        }
                    });
        }
    }

    /**
     * 格式化显示时间
     *
     * @param date 时间
     * @return date + 到期
     */
    private String formatEndDate(String date) {
        // Keeps the part before the first space, dropping any time part: "A B" gives "A 到期". An
        // array of length zero occurs only when date is made up of spaces alone. A null date
        // throws an exception.
        String[] split = date.split(" ");
        if (split.length == 0)
            return date + " 到期";
        return split[0] + " 到期";
    }

    /**
     * 点击观看
     */
    private void onWatchClick() {
        // Only the mode decides which player opens. A restart from the reward dialog comes through
        // here too.
        if (bestvType == liveTypeCode) {
            startBesTVLive();
        } else {
            startH5Player();
        }
    }

    /**
     * 启动百视通直播
     */
    private void startBesTVLive() {
        // Initialisation is asynchronous: the live app opens only on success, and a failure leaves
        // the user on this screen with nothing shown.
        BesTVLiveMiniStart.getInstance().miniInit(
                getApplicationContext(),
                new IInitResultListener() {
                    @Override
                    public void onSuccess() {
                        BesTVLiveMiniStart.getInstance().goToBesTVLiveApp(
                                BestvActivity.this, getSessionId());
                    }

                    @Override
                    public void onFailed(String s) {
                    }
                });

        //添加关闭监听
        BesTVLiveMiniStart.getInstance().setLiveActivityFinishCallback(new ILiveActivityFinishCallback() {
            @Override
            public void onFinish() {
                Logger.info("Bestv live finish");
                // Integer division drops any remainder: 150 s gives 2 minutes, and
                // submitWatchReward then clears all 150 s. Under 60 s gives 0, so nothing is
                // posted and the seconds stay in watchDuration.
                if (watchDuration != 0L) {
                    int minutes = (int) (watchDuration / 60L);
                    if (minutes != 0)
                        submitWatchReward(getSessionId(), minutes);
                }
            }
        });
        //设置监听播放行为回调
        BesTVLiveMiniStart.getInstance().setPlayBehaviorCallback(new IPlayBehaviorCallback() {
            @Override
            public void onStart() {
                Logger.info("Bestv live start");
                // Starting or resuming opens a segment; a second start without a stop in between
                // moves the start forward, and the earlier open time is not counted.
                playStartTime = CommonUtils.getCurrentTimeSeconds();
            }

            @Override
            public void onStop() {
                Logger.info("Bestv live stop");
                // A stop without an open segment is ignored, so a stop after a pause adds nothing.
                if (playStartTime != 0L) {
                    playStopTime = CommonUtils.getCurrentTimeSeconds();
                    watchDuration += (playStopTime - playStartTime);
                    playStartTime = 0L;
                    playStopTime = 0L;
                }

            }

            @Override
            public void onResume() {
                Logger.info("Bestv live resume");
                playStartTime = CommonUtils.getCurrentTimeSeconds();
            }

            @Override
            public void onPause() {
                Logger.info("Bestv live pause");
                // The stop time is taken before the check but is reset only when a segment was
                // open; this makes no difference, since every addition recomputes it.
                playStopTime = CommonUtils.getCurrentTimeSeconds();
                if (playStartTime != 0L) {
                    watchDuration += (playStopTime - playStartTime);
                    playStartTime = 0L;
                    playStopTime = 0L;
                }
            }
        });
    }

    /**
     * 启动百视通点播页面
     */
    private void startH5Player() {
        // The login phone is passed to the launcher, and the page callback is attached after open
        // returns.
        BestvZoneLauncher.getInstance().open(this, new DoneListener() {
            @Override
            public void onDone() {
                Logger.info("Bestv finish");
                // The page callbacks are detached before the reward is submitted, so no page event
                // can change the total after it is read here.
                BestvZoneLauncher.getInstance().clearPageCallback();
                BestvZoneLauncher.getInstance().setPageCallback((LoadListener) null);
                // Uses the same minute rounding and sub-minute carry-over as the live finish
                // handler.
                if (watchDuration != 0L) {
                    int minutes = (int) (watchDuration / 60L);
                    if (minutes != 0)
                        submitWatchReward(getSessionId(), minutes);
                }
            }
        }, AppPrefs.getInstance().getLoginPhone());

        BestvZoneLauncher.getInstance().setPageCallback(new LoadListener() {
            @Override
            public void onStart() {
                Logger.info("Bestv onStart");
                // Opens a segment at page start.
                playStartTime = CommonUtils.getCurrentTimeSeconds();
            }

            @Override
            public void onSuccess() {
                Logger.info("Bestv onPause --- " + String.valueOf(watchDuration));
                // Closes the open segment: for example, a start at 1000 s and this event at 1300 s
                // add 300 s to the total.
                playStopTime = CommonUtils.getCurrentTimeSeconds();
                if (playStartTime != 0L) {
                    watchDuration += (playStopTime - playStartTime);
                    playStartTime = 0L;
                    playStopTime = 0L;
                }
            }

            @Override
            public void onError() {
                Logger.info("Bestv onContiue");
                // Opens a new segment at the current time, in the same way as onStart.
                playStartTime = CommonUtils.getCurrentTimeSeconds();

            }

            @Override
            public void onFinish() {
                Logger.info("Bestv onFinish");
                // Closes any open segment when the page finishes; the total is submitted from the
                // DoneListener, not here.
                if (playStartTime != 0L) {
                    playStopTime = CommonUtils.getCurrentTimeSeconds();
                    watchDuration += (playStopTime - playStartTime);
                    playStartTime = 0L;
                    playStopTime = 0L;
                }
            }
        });
    }


    /**
     * 加载观看信息
     *
     * @param sessionId 当前会话ID
     */
    public void loadWatchInfo(String sessionId) {
        // Without a session no request is sent and the stats keep their layout text.
        if (TextUtils.isEmpty(sessionId))
            return;
        final HttpLoadData<WatchInfoBean> loadData = new HttpLoadData<>(WatchInfoBean.class, httpTag);
        // The session id is part of the GET path; empty results and failures are ignored silently.
        loadData.get(null, "/besttv-service/1.0.0/getWatchInfo/" + sessionId, new DataLoadListener<WatchInfoBean>() {
            @Override
            public void onLoaded(int state, String msg) {

            }

            @Override
            public void onResult(WatchInfoBean data, String msg) {
                if (data == null)
                    return;
                showWatchStats(data);
            }

            @Override
            public void onFailed(int errorCode, String message) {
            }
        });
    }

    /**
     * 加载福利点入口
     */
    private void loadFeatureEntrance(){
        new HttpLoadData<>(FeatureEntranceBean.class,httpTag)
                .get(null, "/meta-service/1.0.0/featureEntrance", new DataLoadListener<FeatureEntranceBean>() {

                    @Override
                    public void onLoaded(int state, String msg) {

                    }

                    @Override
                    public void onResult(FeatureEntranceBean data, String msg) {
                        if (data==null){
                            return;
                        }
                        // The loop does not stop at the first match: every matching item starts an
                        // icon load, and the last match stays in welfareEntrance.
                        List<FeatureEntranceBean.DataBean> dataList =data.getData();
                        for (FeatureEntranceBean.DataBean datum : dataList) {
                            if (datum.getCodeNo().equals("entrance_watchTV")){
                                welfareEntrance = datum;
                                loadWelfareIcon();
                            }
                        }

                    }

                    @Override
                    public void onFailed(int errorCode, String message) {

                    }
                });
    }

    /**
     * 提交百视通观看时间 获取趣币
     *
     * @param sessionId 当前会话ID
     * @param minute    观看时长 为分钟
     */
    public void submitWatchReward(String sessionId, int minute) {
        // With no session the total is not cleared and stays for a later submission.
        if (TextUtils.isEmpty(sessionId))
            return;
        // Cleared before the request and whatever its outcome, so the same seconds are never
        // posted twice, and seconds beyond whole minutes are dropped.
        watchDuration = 0L;
        // The task event id depends on the mode; a mode outside the two codes records no task
        // event but still posts the reward.
        switch (bestvType) {
            case liveTypeCode:
                //直播任务
                TaskEventManager.getInstance().addEvent(19, minute);
                break;
            case videoTypeCode:
                //观看点播
                TaskEventManager.getInstance().addEvent(5, minute);
                break;
        }
        final HttpLoadData<WatchInfoBean> loadData = new HttpLoadData<>(WatchInfoBean.class, httpTag);
        String api = "/besttv-service/1.0.0/watchTvRward/" + sessionId;
        HashMap<String, String> param = new HashMap<>();
        // Sent as a form field (postNotJson) with the minutes as a decimal string.
        param.put("watchMinute", minute + "");
        loadData.postNotJson(param, api, new DataLoadListener<WatchInfoBean>() {
            @Override
            public void onLoaded(int state, String msg) {

            }

            @Override
            public void onResult(WatchInfoBean data, String msg) {
                // The dialog shows the minutes and coins returned by the server, not the locally
                // computed minute value.
                if (data != null && data.isResult()) {
                    String message = " 本次观看" + data.getWatchMinute() + "分钟，获取" + data.getRewardCoin() + "趣豆";
                    new WatchCoinDialog(BestvActivity.this)
                            .setWatchStatus(message)
                            .setRightListener(new WatchCoinDialog.OnRightClickListener() {
                                @Override
                                public void onRightClick(WatchCoinDialog dialog) {
                                    startActivity(new Intent(BestvActivity.this, PropHouseActivity.class));
                                    dialog.dismiss();
                                }
                            })
                            .setRightVisibility(MapFeatureToggles.isPropHouseHidden()?View.GONE:View.VISIBLE)

                            .setLeftListener(new WatchCoinDialog.OnLeftClickListener() {
                                @Override
                                public void onLeftClick(WatchCoinDialog dialog) {
                                    dialog.dismiss();
                                    // The left button starts the player again, so a new session
                                    // builds up from a total of zero.
                                    onWatchClick();
                                }
                            })
                            .show();
                    // 刷新观看信息
                    loadWatchInfo(getSessionId());
                    // 刷新用户资产
                    if (data.getRewardCoin() != 0) {
                        UserAssetManager.loadAsset(getSessionId());
                        UserAssetManager.loadQuCoin(getSessionId());
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {

            }
        });
    }

    /**
     * Shows cumulative totals from the server, not this session's minutes.
     */
    private void showWatchStats(WatchInfoBean data) {
        coinText.setText(data.getTotalRewardCoin() + "");
        watchTimeText.setText(data.getTotalWatchMinute() + "");
    }
}
