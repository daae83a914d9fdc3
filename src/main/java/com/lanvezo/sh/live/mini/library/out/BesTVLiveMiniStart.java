/*
 * Entry point a host app uses to open the live SDK's screens. miniInit must succeed first: it
 * records the application context and sets the initialized flag, which checkAuthorized requires
 * before goToBesTVLiveApp or goToPlayActivity run. Both entry points store the caller's
 * authentication string. Then they either show the agreement dialog and leave navigation to its
 * agree callback, or navigate right away. The singleton also holds the host's login,
 * play-behaviour and finish callbacks and exposes them through getters.
 */
package com.lanvezo.sh.live.mini.library.out;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.base.cache.ChannelConfig;
import com.lanvezo.sh.live.mini.library.base.util.PreferenceUtil;
import com.lanvezo.sh.live.mini.library.base.util.SimpleToastUtil;
import com.lanvezo.sh.live.mini.library.base.util.store.ProcessChecker;
import com.lanvezo.sh.live.mini.library.base.util.store.UserInfoStore;
import com.lanvezo.sh.live.mini.library.base.view.dialog.AgreementDialog;
import com.lanvezo.sh.live.mini.library.operation.home.MainActivity;
import com.lanvezo.sh.live.mini.library.operation.login.GuideActivity;
import com.lanvezo.sh.live.mini.library.operation.login.StartActivity;

public class BesTVLiveMiniStart {

    /**
     * Set only by a successful miniInit. showAgreementIfNeeded reads the agreement preference
     * through it, which is why checkAuthorized must pass first.
     */
    private Context appContext = null;
    private boolean initialized = false;
    /**
     * Empty by default and replaced by every entry call and by loginSucceeded. An empty or null
     * value makes startPlayActivity clear stored user data.
     */
    private String authentication = "";

    private ILoginCallback loginCallback;
    private IPlayBehaviorCallback playBehaviorCallback;
    private ILiveActivityFinishCallback liveActivityFinishCallback;


    private static BesTVLiveMiniStart instance;

    public static BesTVLiveMiniStart getInstance() {
        if (instance == null) {
            synchronized (BesTVLiveMiniStart.class) {
                if (instance == null) {
                    instance = new BesTVLiveMiniStart();
                }
            }
        }
        return instance;
    }

    /**
     * The initialized check comes first, so before miniInit succeeds even a valid activity is
     * refused.
     */
    private boolean checkAuthorized(Activity activity) {
        if (!initialized) {
            SimpleToastUtil.showToast(activity, "BesTV Live授权失败。");
            return false;
        }else if (activity == null) {
            SimpleToastUtil.showToast(activity, "BesTV Live启动失败,请检查传入参数.");
            return false;
        }

        return true;
    }

    /**
     * 显示用户条约
     * @param activity
     * @param playInfo
     * @return 是否调用
     */
    private boolean showAgreementIfNeeded(final Activity activity, final PlayInfo playInfo) {
        // Returns true only when the dialog is shown, so the caller skips its own navigation. The
        // agree callback then opens playback when playInfo is present, or the guide/main flow when
        // it is null. The dialog is skipped when the stored value is exactly "1".
        if (ChannelConfig.isUpdateBuild()) return false; //更新渠道不显示

        String shown = (String)PreferenceUtil.getPreference(BesTVLiveMiniStart.getInstance().getAppContext(), "BesTV_Agreement_Dialog_Show", "");
        if (!"1".equals(shown)) {
            AgreementDialog.show(activity, new AgreementDialog.OnAgreeListener() {
                @Override
                public void onAgree() {
                    if (playInfo == null) {
                        launchGuideOrMain(activity);
                        return;
                    }

                    startPlayActivity(activity, playInfo);
                }
            });
            return true;
        }

        return false;
    }

    /**
     * id and pid fall back to empty strings, so the extras are never null. For example, a PlayInfo
     * with id "42" and no pid sends EXTRA_PLAY_ID "42" and EXTRA_PLAY_PID "".
     */
    private void startPlayActivity(Activity activity, final PlayInfo playInfo) {
        //未传递鉴权信息，清除缓存
        if (TextUtils.isEmpty(authentication)) {
            UserInfoStore.clearAll();
        }

        Intent intent = new Intent(activity, StartActivity.class);
        intent.putExtra("EXTRA_GO_TO_PLAY", true);
        String id = TextUtils.isEmpty(playInfo.getId()) ? "" : playInfo.getId();
        String pid = TextUtils.isEmpty(playInfo.getPid()) ? "" : playInfo.getPid();
        intent.putExtra("EXTRA_PLAY_ID",id);
        intent.putExtra("EXTRA_PLAY_PID", pid);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.bestv_slide_bottom_in, 0);
    }

    private boolean showAgreementForHome(Activity activity) {
        return showAgreementIfNeeded(activity, null);
    }

    /**
     * 启动 Guide 或 Main
     * @param activity
     */
    private void launchGuideOrMain(Activity activity) {
        // Update builds go straight to MainActivity once the stored guide version equals the
        // literal checked here, and to GuideActivity otherwise. Other builds always clear stored
        // user data and open StartActivity, whatever authentication holds.
        if (ChannelConfig.isUpdateBuild()) {
            String guiderVer = (String)PreferenceUtil.getPreference(activity, "BesTV_Guider_Ver", "");
            if ("1.0.5".equals(guiderVer)) {
                //已经展示过了
                activity.startActivity(new Intent(activity, MainActivity.class));
            }else {
                GuideActivity.start(activity);
            }
        }else {
            //清除缓存
            UserInfoStore.clearAll();
            //展示StartActivity
            activity.startActivity(new Intent(activity, StartActivity.class));
            activity.overridePendingTransition(R.anim.bestv_slide_bottom_in, 0);
        }
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getAuthentication() {
        return authentication;
    }

    public ILiveActivityFinishCallback getLiveActivityFinishCallback() {
        return liveActivityFinishCallback;
    }

    public ILoginCallback getLoginCallback() {
        return loginCallback;
    }

    public IPlayBehaviorCallback getPlayBehaviorCallback() {
        return playBehaviorCallback;
    }

    /**
     * 跳转到百视通直播主界面
     * @param activity
     */
    public void goToBesTVLiveApp(@NonNull Activity activity) {
        goToBesTVLiveApp(activity, "");
    }

    /**
     * 跳转到百视通直播主界面
     * @param activity
     * @param authentication 第三方登录凭证，非必需
     */
    public void goToBesTVLiveApp(@NonNull Activity activity,String authentication) {
        // checkAuthorized runs before authentication is stored, so a refused call leaves the
        // previous value in place.
        if (!checkAuthorized(activity)) return;

        this.authentication = authentication;
        if (!showAgreementForHome(activity)) {
            launchGuideOrMain(activity);
        }
    }

    /**
     * 跳转到播放页面
     * @param activity
     * @param playInfo
     */
    public void goToPlayActivity(@NonNull Activity activity, @NonNull PlayInfo playInfo) {
        goToPlayActivity(activity, playInfo, "");
    }

    /**
     * 跳转到播放页面
     * @param activity
     * @param playInfo
     * @param authentication 第三方登录凭证，非必需
     */
    public void goToPlayActivity(@NonNull Activity activity, @NonNull PlayInfo playInfo,String authentication) {
        if (!checkAuthorized(activity)) return;

        // The null check is kept despite @NonNull, which the runtime does not enforce. A PlayInfo
        // without an id is refused before authentication changes.
        if (playInfo == null || !playInfo.isValid()) {
            SimpleToastUtil.showToast(activity, "播放ID为空,不能播放");
            return;
        }

        this.authentication = authentication;
        if (!showAgreementIfNeeded(activity, playInfo)) {
            startPlayActivity(activity, playInfo);
        }
    }

    /**
     * 登录成功，通知BesTVLive SDK登录成功
     * @param context
     * @param token 第三方登录凭证
     */
    public void loginSucceeded(Context context, String token) {
        // The token is stored even when context is null; only the broadcast needs a context.
        this.authentication = token;
        if (context != null) {
            Intent intent = new Intent("action.bestv.sh.live.third.login");
            context.sendBroadcast(intent);
        }
    }

    /**
     * SDK初始化：启动SDK前请先检查是否初始化完成
     * @param applicationContext
     * @param initResultListener 初始化结果回调
     */
    public void miniInit(Context applicationContext,  IInitResultListener initResultListener) {
        // Reset first, so a failed re-initialisation blocks later launches even after an earlier
        // success; appContext is not cleared here.
        initialized = false;
        if (applicationContext == null) {
            Log.e("BesTVLive","Sorry, you passed a null applicationContext.");

            if (initResultListener != null) {
                initResultListener.onFailed("Sorry, you passed a null applicationContext.");
            }

            return;
        }else if (!ProcessChecker.isMainProcess(applicationContext)) {
            Log.e("BesTVLive","Sorry,this sdk is not allowed to used." +
                    "Sorry, this SDK is not allowed to use. Please check the instructions.");
            if (initResultListener != null) {
                initResultListener.onFailed("Sorry,this sdk is not allowed to used." +
                        "Sorry, this SDK is not allowed to use. Please check the instructions.");
            }
            return;
        }

        appContext = applicationContext;

        initialized = true;

        if (initResultListener != null) {
            initResultListener.onSuccess();
        }
    }

    /**
     * LiveActivity退出交互回调
     * @param callback ILiveActivityFinishCallback的实例
     */
    public void setLiveActivityFinishCallback(ILiveActivityFinishCallback callback) {
        liveActivityFinishCallback = callback;
    }

    /**
     * 登录回调
     * @param loginCallback ILoginCallback的实例
     */
    public void setOnLoginCallback(ILoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    /**
     * 播放行为回调
     * @param callback IPlayBehaviorCallback的实例
     */
    public void setPlayBehaviorCallback(IPlayBehaviorCallback callback) {
        playBehaviorCallback = callback;
    }
}
