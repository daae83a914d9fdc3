package com.lanvezo.app.view;

import android.os.AsyncTask;
import android.util.Log;

import com.lanvezo.app.common.PreferenceStore;
import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.util.CdnInfo;
import com.lanvezo.app.util.HttpClient2;

/**
 * Background task for loading ad list from the server.
 */
final class AdListLoadTask extends AsyncTask {

    /** Enclosing instance. */
    final VideoViewShellVertical owner;

    /**
     * Creates a new ad list load task.
     * @param outer the enclosing player view
     */
    AdListLoadTask(VideoViewShellVertical outer) {
        owner = outer;
    }

    /**
     * Executed on a background thread, fetches ad list from server.
     * @param voids unused parameters
     * @return the response body of the ad list request, or null on failure
     */
    @Override
    protected final Object doInBackground(Object[] voids) {
        String token = ApiClient.getToken();
        // A null or empty token skips the request; the null result makes onPostExecute fall back.
        if (token == null || token.length() <= 0) return null;

        Log.e("videoviewshell", "BestvMplus adList status: start");
        String urlToFetch = "https://playersdk.example/advertising/id_list?token=" + token + "&multi_adv=1";
        CdnInfo response = HttpClient2.fetch(urlToFetch, null, null, false, null);
        // The token is masked in the log line, but the full body is logged.
        Log.e("videoviewshell", "Url : " + urlToFetch.replace(token, "***") + "\nBestvMplus adList status: " + response.statusCode + " content: " + response.body);
        // Any status other than 200 returns null, which leads to the fallback below.
        if (response.statusCode == 200) {
            return response.body;
        }
        return null;
    }

    /**
     * Executed on the UI thread after ad list loading completes.
     * @param result loaded ad list data, or null on failure
     */
    @Override
    protected final void onPostExecute(Object result) {
        String adListData = (String) result;
        if (adListData != null) {
            // The parsed list is stored before message 4 is posted, so onAdListReady can read it
            // when the handler runs it.
            PreferenceStore.cache = VideoViewShellVertical.parseAdList(adListData);
            owner.handler.sendEmptyMessage(4);
        } else {
            owner.adLoader.fallback();
        }
    }
}
