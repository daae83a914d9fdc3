/*
 * Background thread that sends a GET request to each ad callback URL in the given list, one after
 * another, and then empties the list.
 */
package com.lanvezo.sh.live.mini.library.operation.advert;

import android.text.TextUtils;

import com.lanvezo.sh.live.mini.library.api.BesTVHttpClient;
import com.lanvezo.sh.live.mini.library.base.util.LogUtil;

import java.util.List;

public class AdCallbackThread extends  Thread{
    private final String TAG = AdCallbackThread.class.getSimpleName();
    private List<String> urls = null;

    public AdCallbackThread(List<String> urls) {
        this.urls = urls;
    }
    @Override
    public void run() {
        // A null or empty list does nothing. Blank entries and entries not starting with "http"
        // are skipped, and a failed request is only logged, so later URLs still run.
        if (urls != null && urls.size() >= 1) {
            for (String adCallbackUrl : urls) {
                if (!TextUtils.isEmpty(adCallbackUrl)) {
                    if (adCallbackUrl.startsWith("http")) {
                        LogUtil.logDebug(TAG, "广告回调URL：" + adCallbackUrl);

                        try {
                            BesTVHttpClient.get(adCallbackUrl, "", null, null);
                        } catch (Exception ex) {
                            LogUtil.logDebug(TAG, "广告回调异常：" + ex.getMessage());
                        }
                    }
                }
            }
            // This clears the caller's own list object.
            urls.clear();
        }
    }
}
