/*
 * Runs the launch screen, where an optional splash ad, a login (or logout when no authentication
 * is stored) and, for a play launch, a play-info request all proceed at once. The flags loginDone,
 * playInfoReady and adDone track them, and most completion callbacks check the other two before
 * posting msgGoNext, so navigation waits for the last one to finish. The handler turns that
 * message into navigateNext, which picks the guide, the home screen or a detail screen from the
 * stored guide version and the fetched play model. AdManager's listener starts everything, and on
 * update builds only the ad path matters.
 */
package com.lanvezo.sh.live.mini.library.operation.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.api.BesTVHttpClient;
import com.lanvezo.sh.live.mini.library.base.BaseActivity;
import com.lanvezo.sh.live.mini.library.base.cache.ChannelConfig;
import com.lanvezo.sh.live.mini.library.base.util.LogUtil;
import com.lanvezo.sh.live.mini.library.base.util.PreferenceUtil;
import com.lanvezo.sh.live.mini.library.base.util.SimpleToastUtil;
import com.lanvezo.sh.live.mini.library.base.util.store.UserInfoStore;
import com.lanvezo.sh.live.mini.library.bean.CommonModel;
import com.lanvezo.sh.live.mini.library.bean.live.AccessPlayModel;
import com.lanvezo.sh.live.mini.library.bean.user.UserMsgModel;
import com.lanvezo.sh.live.mini.library.net.ResultCallback;
import com.lanvezo.sh.live.mini.library.net.util.JsonUtil;
import com.lanvezo.sh.live.mini.library.operation.fifa.FADetailActivity;
import com.lanvezo.sh.live.mini.library.operation.home.MainActivity;
import com.lanvezo.sh.live.mini.library.operation.nba.NbaDetailActivity;
import com.lanvezo.sh.live.mini.library.operation.play.tv.TvDetailActivity;
import com.lanvezo.sh.live.mini.library.out.AdManager;
import com.lanvezo.sh.live.mini.library.out.AdStateListener;
import com.lanvezo.sh.live.mini.library.out.BesTVLiveMiniStart;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * APP启动页
 */

public class StartActivity extends BaseActivity {

    /**
     * The only message code the handler acts on; any other what value falls through the switch
     * untouched.
     */
    private final int msgGoNext = -100;
    /**
     * Launch extras read in onCreate; a missing EXTRA_GO_TO_PLAY defaults to false, giving a plain
     * launch with no play-info request.
     */
    private boolean goToPlay = false;
    private String playId;
    private String playPid;
    private long startTime;

    /**
     * Readiness flags, one per parallel task. Outside update builds, navigation is posted only
     * once all three are true.
     */
    private boolean loginDone = false;
    private boolean playInfoReady = false;
    private boolean adDone = false;

    /**
     * Written on the UI thread by click listeners and polled by the countdown thread in showAd to
     * end the countdown early.
     */
    private boolean skipClicked = false;
    private boolean adClicked = false;

    /**
     * Filled by either play-info callback, so it can be null or carry a non-zero code when
     * navigateNext reads it.
     */
    private AccessPlayModel playModel;
    private ImageView adImageView;
    private TextView adTimeView;
    private FrameLayout adLayout;

    private @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case msgGoNext:
                    long nowTime = SystemClock.currentThreadTimeMillis();
                    long diffTime = nowTime - startTime;
                    navigateNext();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.bestv_activity_start;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goToPlay = getIntent().getBooleanExtra("EXTRA_GO_TO_PLAY", false);
        playId = getIntent().getStringExtra("EXTRA_PLAY_ID");
        playPid = getIntent().getStringExtra("EXTRA_PLAY_PID");
        startTime = SystemClock.currentThreadTimeMillis();

        TextView txtVersion = (TextView) findViewById(R.id.app_ver);
        txtVersion.setText("BesTV Live V1.0.5");

        adImageView = (ImageView) findViewById(R.id.iv_ad);
        adLayout = (FrameLayout) findViewById(R.id.layout_ad);
        adTimeView = (TextView) findViewById(R.id.tv_ad_time);
        // The ad area stays hidden until onAdStart or showAd reveals it, so a launch with no ad
        // never flashes an empty frame.
        adLayout.setVisibility(View.GONE);
        initAd();
    }

    private void initAd() {
        AdManager.getInstance().init(this, new AdStateListener() {
            @Override
            public void onAdStart() {
                adLayout.setVisibility(View.VISIBLE);
                adTimeView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(boolean isStart) {
                // When isStart is true, adDone is left false, so navigation also waits for closeAd
                // or a failed URL load to mark the ad finished.
                if (isStart) {
                    adDone = false;
                    //升级包，不请求后续操作
                    if (ChannelConfig.isUpdateBuild()) return;
                    loginByAuthentication();
                    if (goToPlay) {
                        //请求播放信息
                        requestPlayInfo();
                    } else {
                        // With no video requested there is nothing to fetch, so play info counts
                        // as ready at once.
                        playInfoReady = true;
                    }
                } else {
                    // No ad will be shown, so the ad condition is met immediately and only login
                    // and play info remain.
                    adDone = true;
                    //升级包，不请求后续操作
                    if (ChannelConfig.isUpdateBuild()) {
                        LogUtil.logDebug("BesTV Live", "onSuccess");
                        // An update build with no ad has nothing left to wait for and navigates
                        // straight away.
                        handler.sendEmptyMessage(msgGoNext);
                    } else {
                        loginByAuthentication();
                        if (goToPlay) {
                            //请求播放信息
                            requestPlayInfo();
                        } else {
                            playInfoReady = true;
                        }
                    }
                }
            }

            @Override
            public void onFailed(String msg) {
                // Shows the failure text, then exitApp runs 2000 ms later, which leaves time for
                // the toast to be seen.
                Toast.makeText(StartActivity.this, msg, Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitApp();
                    }
                }, 2000);
            }

            @Override
            public void onAdHandling(final String adPosterUrl, final String adPosterPath, final String adClickUrl) {
                // Tries the poster file first and falls back to the URL through loadAdImage when
                // the path is empty or the file fails to load.
                if (!TextUtils.isEmpty(adPosterPath)) {
                    File imgFile = new File(adPosterPath);
                    Glide.with(StartActivity.this)
                            .load(imgFile)
                            .dontAnimate()
                            .listener(new RequestListener<File, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    loadAdImage(adPosterUrl, adClickUrl);
                                    // Returning false leaves Glide's default handling in place, so
                                    // the target still receives the error or the image.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    showAd(adClickUrl);
                                    return false;
                                }
                            })
                            .into(adImageView);
                } else {
                    loadAdImage(adPosterUrl, adClickUrl);
                }
            }
        });
    }

    private void loginByAuthentication() {
        // Reset so no earlier result can let navigation pass before this login attempt finishes.
        loginDone = false;
        String authentication = BesTVLiveMiniStart.getInstance().getAuthentication();
        // With no stored authentication the app logs out instead. Every logout callback clears the
        // user store and marks login done.
        if (TextUtils.isEmpty(authentication)) {
            logout();
            return;
        }
        // loginDone is then set by onUserLoaded or onLoginFailed. A channel type that starts no
        // login leaves loginDone false.
        accessLoginByChannel(authentication);
    }

    private void logout() {
        Map<String,String> params = new HashMap<>();
        BesTVHttpClient.post("user/logout", null, params, null, 2,
                new ResultCallback() {
                    @Override
                    public void onHandleResult(int code, String result) {
                        if (code == 200) {
                            try {
                                CommonModel response = JsonUtil.fromJson(result, CommonModel.class);
                                // A parsed response with code 0 is handled here and returns early,
                                // so the shared fallthrough below doesn't run a second time.
                                if (response != null && response.code == 0) {
                                    UserInfoStore.clearAll();
                                    loginDone = true;
                                    if (playInfoReady && adDone) {
                                        LogUtil.logDebug("BesTV Live", "doAccessLoginOut onHandleResult");
                                        handler.sendEmptyMessage(msgGoNext);
                                    }
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached on a non-200 status, a parse exception, a null response or a
                        // non-zero code; each still clears the user and completes login.
                        UserInfoStore.clearAll();
                        loginDone = true;
                        if (playInfoReady && adDone) {
                            LogUtil.logDebug("BesTV Live", "doAccessLoginOut");
                            handler.sendEmptyMessage(msgGoNext);
                        }
                    }

                    @Override
                    public void onHandleFailed() {
                        // A network failure is treated like a finished logout, so the launch never
                        // blocks waiting on it.
                        UserInfoStore.clearAll();
                        loginDone = true;
                        if (playInfoReady && adDone) {
                            LogUtil.logDebug("BesTV Live", "doAccessLoginOut onHandleFailed");
                            handler.sendEmptyMessage(msgGoNext);
                        }
                    }
                });
    }

    private void exitApp() {
        // Update builds end the whole process; otherwise only this activity is finished.
        if (ChannelConfig.isUpdateBuild()) {
            System.exit(0);
        } else {
            finish();
        }
    }

    @Override
    protected void onLoginFailed() {
        super.onLoginFailed();
        UserInfoStore.clearAll();
        loginDone = true;
        if (playInfoReady && adDone) {
            LogUtil.logDebug("BesTV Live", "accessLoginFailed");
            handler.sendEmptyMessage(msgGoNext);
        }
    }

    @Override
    protected void onUserLoaded(UserMsgModel model) {
        super.onUserLoaded(model);
        // Login succeeded; navigation is posted only if play info and the ad have both already
        // finished.
        loginDone = true;
        if (playInfoReady && adDone) {
            LogUtil.logDebug("BesTV Live", "accessLoginSucceeded");
            handler.sendEmptyMessage(msgGoNext);
        }
    }

    private void requestPlayInfo() {
        // Reset so navigation waits for this request's callback.
        playInfoReady = false;
        // With no id there is nothing to request: play info is marked ready with a null model and
        // the activity finishes at once.
        if (TextUtils.isEmpty(playId)) {
            onPlayInfoReady((AccessPlayModel)null);
            finish();
            return;
        }
        Map<String,String> params = new HashMap<>();
        params.put("id", playId);
        // The pid parameter is optional and is sent only when the launch intent supplied one.
        if (!TextUtils.isEmpty(playPid)) {
            params.put("pid", playPid);
        }
        BesTVHttpClient.post("video/get_play_info", null, params, null, 2,
                new ResultCallback() {
                    @Override
                    public void onHandleResult(int code, String result) {
                        try {
                            if (code == 200) {
                                AccessPlayModel response = JsonUtil.fromJson(result, AccessPlayModel.class);
                                // Only a code-0 response with data counts as fetched. Other parsed
                                // responses still go on to navigateNext, which can act on their
                                // code.
                                if (response != null && response.code == 0 && response.getData() != null) {
                                    onPlayInfoFetched(response);
                                } else {
                                    onPlayInfoReady(response);
                                }
                            } else {
                                // A non-200 status, like an exception or a network failure, leaves
                                // a null model, which navigateNext sends to the home screen.
                                onPlayInfoReady((AccessPlayModel) null);
                            }
                        } catch (Exception e) {
                            onPlayInfoReady((AccessPlayModel)null);
                        }
                    }

                    @Override
                    public void onHandleFailed() {
                        onPlayInfoReady((AccessPlayModel)null);
                    }
                });
    }

    /**
     * Stores a valid model and completes the play-info condition, posting navigation only if login
     * and the ad are already done.
     */
    private void onPlayInfoFetched(AccessPlayModel response) {
        playModel = response;
        playInfoReady = true;
        if (loginDone && adDone) {
            handler.sendEmptyMessage(msgGoNext);
        }
    }

    /**
     * Error path. The model may be null or hold a non-zero code, and navigateNext decides from it
     * whether to open a detail screen or go home.
     */
    private void onPlayInfoReady(AccessPlayModel response) {
        playModel = response;
        playInfoReady = true;
        if (loginDone && adDone) {
            handler.sendEmptyMessage(msgGoNext);
        }
    }

    /**
     * Loads the poster from its URL. This is the last source, so a failure here gives up on the ad
     * entirely.
     */
    private void loadAdImage(String adPosterUrl, final String adClickUrl) {
        Glide.with(this)
                .load(adPosterUrl)
                .dontAnimate()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        Log.e("hxt", "Exception::" + e.getMessage());
                        // The URL load failed, so the ad is dropped without a countdown and the ad
                        // condition counts as met.
                        adDone = true;
                        adLayout.setVisibility(View.GONE);
                        // Update builds navigate on the ad alone. Otherwise this posts only when
                        // login and play info are already done, and the later of those callbacks
                        // posts instead.
                        if (ChannelConfig.isUpdateBuild() || (loginDone && playInfoReady)) {
                            handler.sendEmptyMessage(msgGoNext);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        showAd(adClickUrl);
                        return false;
                    }
                })
                .into(adImageView);
    }

    private void showAd(final String clickUrl) {
        // Shows the frame and the countdown together; onAdStart hid the countdown until an image
        // was ready.
        adLayout.setVisibility(View.VISIBLE);
        adTimeView.setVisibility(View.VISIBLE);
        //广告展示上报
        AdManager.publishReplyUrls();

        //广告点击事件
        if (!TextUtils.isEmpty(clickUrl)) {
            // A click listener is attached only when there is a click URL, so an ad without one
            // can only be skipped or run out.
            adImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdManager.publishClickReplyUrls();
                    adClicked = true;
                    AdManager.jumpToWebView(StartActivity.this, clickUrl, null);
                }
            });
        }

        // Countdown length in seconds, also shown as the starting label.
        final int maxTime = 5;
        final String prepareSkipInitAdText = getResources().getString(R.string.bestv_live_skip_init_ad, String.valueOf(maxTime));
        adTimeView.setText(prepareSkipInitAdText);
        adTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skipClicked = true;
                // Disabling the button blocks repeated taps. The countdown thread sees skipClicked
                // within one 100 ms tick.
                adTimeView.setEnabled(false);
            }
        });
        new Thread() {
            @Override
            public void run() {
                // Counts in 100 ms ticks: 5 * 10 - 1 = 49, so the loop runs at most 49 ticks,
                // about 4.9 s, before showTime reaches 0.
                int showTime = maxTime * 10 - 1;
                try {
                    while (showTime > 0) {
                        sleep(100);
                        if (skipClicked || adClicked) {
                            break;
                        }
                        // A final copy is needed because the Runnable runs later on the UI thread,
                        // after showTime has changed.
                        final int snapshot = showTime;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Converts ticks to whole seconds, rounding up: snapshot 49 gives
                                // 4900 / 1000 + 1 = 5, snapshot 10 gives 2, and snapshots 9 down
                                // to 1 give 1.
                                int timeLeft = (snapshot * 100) / 1000 + 1;
                                String str = getResources().getString(R.string.bestv_live_skip_init_ad, String.valueOf(timeLeft));
                                adTimeView.setText(str);
                            }
                        });
                        showTime--;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // After a click the ad is not closed here. onResume calls closeAd when the
                    // user comes back from the click page, while a skip or timeout closes it now.
                    if (!adClicked)
                        closeAd();
                }
            }
        }.start();
    }

    /**
     * Runs on the UI thread, so the adDone write and the flag checks happen on the same thread as
     * the other completion callbacks.
     */
    private void closeAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reports the close, passing 2 when skip was pressed and 1 otherwise.
                AdManager.publishAdClosedUrls(skipClicked ? 2 : 1);

                adDone = true;
                if (ChannelConfig.isUpdateBuild()) {
                    handler.sendEmptyMessage(msgGoNext);
                } else if (playInfoReady && loginDone) {
                    LogUtil.logDebug("111111", "closeAd");
                    handler.sendEmptyMessage(msgGoNext);
                }

            }
        });
    }

    //禁用返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the launch sequence can't be left halfway; other keys keep their
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adClicked is set only by the ad click, so this closes the ad only when the user returns
        // from the page it opened.
        if (adClicked) {
            closeAd();
        }
    }

    private void navigateNext() {
        // The stored guide version defaults to empty, so a first launch always differs from
        // "1.0.5" and goes to the guide.
        String curVersion = (String) PreferenceUtil.getPreference(StartActivity.this, "BesTV_Guider_Ver", "");
        if (goToPlay) {
            // A guide version other than "1.0.5" routes to GuideActivity with the play model and
            // skips the detail routing below.
            if (!"1.0.5".equals(curVersion)) {
                GuideActivity.start(StartActivity.this, playModel);
            } else {
                try {
                    // Codes 0 and 40005 open a detail screen and any other code goes home. A null
                    // model or missing data throws here and is caught below.
                    if (playModel.code == 0 || playModel.code == 40005) {
                        String typeTid = playModel.getData().getTid();
                        String rid = playModel.getData().getRid();
                        String pid = playModel.getData().getPid();
                        String matchId = playModel.getData().getMatch_id();
                        String sportType = playModel.getData().getType();
                        Intent startIntent;
                        // Type "1" opens NbaDetailActivity and "2" opens FADetailActivity, both
                        // with a match id when present. "3" and any other value open
                        // TvDetailActivity without one.
                        if ("1".equals(sportType)) {
                            startIntent = new Intent(this, NbaDetailActivity.class);
                            startIntent.putExtra("EXTRA_TID", typeTid);
                            if (!TextUtils.isEmpty(rid)) {
                                startIntent.putExtra("EXTRA_RID", rid);
                            }
                            if (!TextUtils.isEmpty(pid)) {
                                startIntent.putExtra("EXTRA_PLAY_PID", pid);
                            }
                            if (!TextUtils.isEmpty(matchId)) {
                                startIntent.putExtra("EXTRA_MATCH_ID", matchId);
                            }
                        } else if ("2".equals(sportType)) {
                            startIntent = new Intent(this, FADetailActivity.class);
                            startIntent.putExtra("EXTRA_TID", typeTid);
                            if (!TextUtils.isEmpty(rid)) {
                                startIntent.putExtra("EXTRA_RID", rid);
                            }
                            if (!TextUtils.isEmpty(pid)) {
                                startIntent.putExtra("EXTRA_PLAY_PID", pid);
                            }
                            if (!TextUtils.isEmpty(matchId)) {
                                startIntent.putExtra("EXTRA_MATCH_ID", matchId);
                            }
                        } else if ("3".equals(sportType)) {
                            startIntent = new Intent(this, TvDetailActivity.class);
                            startIntent.putExtra("EXTRA_TID", typeTid);
                            if (!TextUtils.isEmpty(rid)) {
                                startIntent.putExtra("EXTRA_RID", rid);
                            }
                            if (!TextUtils.isEmpty(pid)) {
                                startIntent.putExtra("EXTRA_PLAY_PID", pid);
                            }
                            //tv play
                        } else {
                            startIntent = new Intent(this, TvDetailActivity.class);
                            startIntent.putExtra("EXTRA_TID", typeTid);
                            if (!TextUtils.isEmpty(rid)) {
                                startIntent.putExtra("EXTRA_RID", rid);
                            }
                            if (!TextUtils.isEmpty(pid)) {
                                startIntent.putExtra("EXTRA_PLAY_PID", pid);
                            }
                        }
                        // Every detail branch passes EXTRA_GO_TO_PLAY as true on to the detail
                        // screen.
                        startIntent.putExtra("EXTRA_GO_TO_PLAY", true);
                        startActivity(startIntent);
                    } else {
                        // Shows the toast saying the video doesn't exist or was taken down, then
                        // opens the home screen instead.
                        SimpleToastUtil.showToast(this, "您请求播放的视频不存在或者已下架，进入专区.");
                        startActivity(new Intent(StartActivity.this, MainActivity.class));
                    }
                    // Returns after finishing so the finish at the end of the method isn't reached
                    // a second time on this path.
                    finish();
                    return;
                } catch (Exception e) {
                    // Any exception in the routing, such as a null play model or null data, falls
                    // back to the same toast and the home screen.
                    SimpleToastUtil.showToast(this, "您请求播放的视频不存在或者已下架，进入专区.");
                    startActivity(new Intent(StartActivity.this, MainActivity.class));
                }
            }
        } else {
            if (!"1.0.5".equals(curVersion)) {
                GuideActivity.start(StartActivity.this);
            } else {
                startActivity(new Intent(StartActivity.this, MainActivity.class));
            }
        }
        // Finishes the launch screen after the guide, home or fallback paths have started their
        // activity.
        finish();
    }
}
