package cn.com.qualezo.sdk.stats.track;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.com.qualezo.sdk.common.Logger;
import cn.com.qualezo.sdk.common.task.ThreadPool;
import cn.com.qualezo.sdk.helper.HttpUtil;
import cn.com.qualezo.sdk.model.AdInfo;
import cn.com.qualezo.sdk.model.AdMaterial;
import cn.com.qualezo.sdk.model.AdSize;

/**
 * Reports the tracked events of ads: each calls the tracking URLs the ad server gave for the event,
 * those of the material and those of the ad, off the main thread.
 */
public final class StatsManager {

    private static StatsManager instance;

    private final Context context;

    private StatsManager(Context context) {
        this.context = context;
    }

    public static synchronized StatsManager getInstance(Context context) {
        if (instance == null) {
            instance = new StatsManager(context.getApplicationContext());
        }
        return instance;
    }

    public static void sendTrack(Context context, int event, AdInfo adInfo, AdMaterial material, AdSize touch) {
        final List<String> urls = new ArrayList<String>();
        if (material != null && material.getExtras() != null && material.getExtras().get(event) != null) {
            urls.addAll(material.getExtras().get(event));
        }
        if (adInfo != null && adInfo.getExtras() != null && adInfo.getExtras().get(event) != null) {
            urls.addAll(adInfo.getExtras().get(event));
        }
        for (int i = 0; i < urls.size(); i++) {
            final String url = urls.get(i);
            ThreadPool.execute(new Runnable() {
                public void run() {
                    if (!HttpUtil.sendRequest(url)) {
                        Logger.error("tracking failed: " + url);
                    }
                }
            }, null);
        }
    }
}
