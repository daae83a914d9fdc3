/*
 * Background thread that reports a finished download by requesting the first of its three params
 * as a URL, which keeps the network call off the caller's thread.
 */
package cn.com.qualezo.sdk.show.views;

import cn.com.qualezo.sdk.core.constant.EventType;
import cn.com.qualezo.sdk.helper.HttpUtil;
import cn.com.qualezo.sdk.common.Logger;

final class DownloadCompleteThread extends Thread {
    final MplusCompleteReceiver receiver;
    final String[] params;

    DownloadCompleteThread(MplusCompleteReceiver receiver, String[] params) {
        this.receiver = receiver;
        this.params = params;
    }

    @Override
    public final void run() {
        try {
            String url = this.params[0];
            String param = this.params[1];
            String aid = this.params[2];
            Logger.log("download url = " + url + ",param=" + param + ",aid=" + aid);
            // Nothing is sent unless all three values are present, though only the URL is used. An
            // array with fewer than three entries throws, and the exception is only printed.
            if (!(url == null || param == null || aid == null)) {
                Logger.log("发送消息  type = " + EventType.Download_completed);
                HttpUtil.sendRequest(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
