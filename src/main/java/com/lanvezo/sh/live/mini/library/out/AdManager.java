/*
 * Fetches the app's startup configuration through BesTVHttpClient.init. When the response carries
 * at least one ad material with a URL, the ad configuration is kept in a static field and reported
 * to an AdStateListener. init retries a failed or non-zero-code response up to three times before
 * calling onFailed. The static publish methods read the stored configuration to pick tracking URL
 * lists and fire them on an AdCallbackThread. Until an init has stored an ad, they return without
 * doing anything.
 */
package com.lanvezo.sh.live.mini.library.out;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.api.BesTVHttpClient;
import com.lanvezo.sh.live.mini.library.base.util.CommonUtil;
import com.lanvezo.sh.live.mini.library.base.util.DeviceInfo;
import com.lanvezo.sh.live.mini.library.base.util.FileUtil;
import com.lanvezo.sh.live.mini.library.base.util.store.DeviceIdStore;
import com.lanvezo.sh.live.mini.library.base.util.store.UserInfoStore;
import com.lanvezo.sh.live.mini.library.bean.AppInitModel;
import com.lanvezo.sh.live.mini.library.bean.ad.AdMPlusBean;
import com.lanvezo.sh.live.mini.library.net.ResultCallback;
import com.lanvezo.sh.live.mini.library.net.env.BuildEnv;
import com.lanvezo.sh.live.mini.library.net.util.JsonUtil;
import com.lanvezo.sh.live.mini.library.operation.advert.AdCallbackThread;

import java.util.List;

public class AdManager {

    private static AdManager instance;
    /**
     * Static and shared by all callers; written only by handleInitResponse, and only when the
     * first material has a non-empty URL.
     */
    private static AdMPlusBean adConfig;
    /**
     * Counts retries across the recursive init calls. For example, a failure at 0 moves it to 1
     * and retries, and a failure seen at 3 calls onFailed, so at most four requests are made. It
     * is an instance field, so retries from any earlier init call on the singleton count toward
     * the same limit.
     */
    int retryCount = 0;

    /**
     * Reads mtr.get(0) without a check, so callers must first make sure the list is non-empty, as
     * handleInitResponse does. With a listener, onAdStart always comes before onAdHandling.
     */
    private void showAd(AdStateListener listener) {
        if(listener!=null) {
            listener.onAdStart();
        }
        AdMPlusBean.MtrBean bean=adConfig.mtr.get(0);
        if(listener!=null) {
            listener.onAdHandling(bean.url, bean.localImgPath, adConfig.cu);
        }
    }

    /**
     * Each null check guards the next access in the chain, and only when all pass is the
     * configuration stored and shown. onSuccess follows in every case. A listener sees onAdStart
     * and onAdHandling before onSuccess(true), while false means init worked but carried no ad.
     */
    private void handleInitResponse(String response,AppInitModel model,AdStateListener listener) {
        boolean isHasAd = false;
        if(model.init != null
                && model.init.ad_mplus != null
                && model.init.ad_mplus.mtr != null
                && model.init.ad_mplus.mtr.size() >= 1
                && !TextUtils.isEmpty(model.init.ad_mplus.mtr.get(0).url)) {
            adConfig = model.init.ad_mplus;
            showAd(listener);
            isHasAd = true;
        }

        if(listener!=null){
            listener.onSuccess(isHasAd);
        }
    }

    public static List<String> getAdPubUrls() {
        return DeviceInfo.getAdPlusUrls(adConfig);
    }

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if(instance == null)
                    instance =  new AdManager();
            }
        }
        return instance;
    }

    public static void jumpToWebView(Activity activity, String url, String type) {
        FileUtil.openUrl(activity,url);
    }

    /**
     * Passes closedCode to DeviceInfo to choose which URL list to fire; a null or empty list
     * starts no thread.
     */
    public static void publishAdClosedUrls(int closedCode){
        if(adConfig == null)
            return;
        List<String> urls = DeviceInfo.getAdPlusUrlsByPosition(adConfig, closedCode);
        if(urls!=null && urls.size() > 0) {
            AdCallbackThread thread = new AdCallbackThread(urls);
            thread.start();
        }
    }

    public static void publishClickReplyUrls() {
        if(adConfig == null)
            return;
        List<String> urls = DeviceInfo.getAdPlusTrackUrls(adConfig);
        if(urls!=null && urls.size() > 0) {
            AdCallbackThread thread = new AdCallbackThread(urls);
            thread.start();
        }
    }

    public static void publishReplyUrls(){
        if(adConfig == null)
            return;
        List<String> urls = DeviceInfo.getAdPlusUrls(adConfig);
        if(urls!=null && urls.size() > 0) {
            AdCallbackThread thread = new AdCallbackThread(urls);
            thread.start();
        }
    }

    /**
     * Uses the saved token when it is not blank, otherwise an empty string. A 200 body that does
     * not parse fails at once without a retry. A parsed body with a non-zero code retries, and so
     * does a non-200 code or a transport failure. A zero code clears stored user data when
     * is_logout is set, then handles the ad.
     */
    public void init(final Context context, final AdStateListener listener) {
        if(context == null){
            if (listener != null) {
                listener.onFailed("Context is Null");
            }
            return;
        }

        String accessToken = "";
        if(!CommonUtil.isBlank(UserInfoStore.getSavedToken())) {
            accessToken = UserInfoStore.getSavedToken();
        }

        String deviceParams = DeviceInfo.getDeviceParams(context);
        BesTVHttpClient.init(DeviceIdStore.getDeviceId(), accessToken, deviceParams, BuildEnv.getServerEnv(), "1.0.5", false, null, new ResultCallback() {
            @Override
            public void onHandleResult(int code, String result) {
                if (code == 200) {
                    AppInitModel model = JsonUtil.fromJson(result, AppInitModel.class);
                    if (model == null) {
                        //解析失败不重试
                        if (listener != null) {
                            listener.onFailed("初始化失败,请检查网络后重新启动.");
                        }
                    } else if (model.code != 0) {
                        if (retryCount < 3) {
                            retryCount = retryCount + 1;
                            init(context, listener);
                        } else {
                            if (listener != null) {
                                listener.onFailed("初始化失败,请检查网络后重新启动.");
                            }
                        }
                    }else {
                        //是否登出
                        if (model.is_logout) {
                            //清除数据
                            UserInfoStore.clearAll();
                        }

                        handleInitResponse(result, model, listener);
                    }
                } else {
                    if (retryCount < 3) {
                        retryCount = retryCount + 1;
                        init(context, listener);
                    } else {
                        if (listener != null) {
                            listener.onFailed(context.getResources().getString(R.string.bestv_live_network_error));
                        }
                    }
                }
            }

            @Override
            public void onHandleFailed() {
                if (retryCount < 3) {
                    retryCount = retryCount + 1;
                    init(context, listener);
                } else {
                    if (listener != null) {
                        listener.onFailed(context.getResources().getString(R.string.bestv_live_network_error));
                    }
                }
            }
        });
    }
}
