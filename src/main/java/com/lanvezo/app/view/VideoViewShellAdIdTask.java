/*
 * Fetches the ad id list in the background using the current API token. Back on the UI thread, a
 * body is parsed into AdConfig.adIds and message 4 is sent to the shell's handler; otherwise
 * liveAdListener is told of an error.
 */
package com.lanvezo.app.view;

import android.os.AsyncTask;

import com.lanvezo.app.net.ApiClient;
import com.lanvezo.app.common.AdConfig;
import com.lanvezo.app.util.CdnInfo;
import com.lanvezo.app.util.HttpClient2;

final class VideoViewShellAdIdTask extends AsyncTask {
    final VideoViewShell shell;

    VideoViewShellAdIdTask(VideoViewShell videoViewShell) {
        shell = videoViewShell;
    }

    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        String token = ApiClient.getToken();
        // With a null or empty token no request is made, and null signals failure.
        if (token != null && token.length() > 0) {
            CdnInfo fetch = HttpClient2.fetch("https://playersdk.example/advertising/id_list?token=" + token + "&multi_adv=1", null, null, false, null);
            // Any status other than 200 also yields null, so a body is used only on success.
            if (fetch.code == 200) {
                return fetch.body;
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        String str = (String) obj;
        if (str != null) {
            AdConfig.adIds = VideoViewShell.parseDrmUrls(str);
            shell.handler.sendEmptyMessage(4);
            return;
        }
        shell.liveAdListener.onError();
    }
}
