/*
 * Fetches the remote config on a background thread, then on the main thread parses it and decides
 * whether to start tracking. doInBackground stores the fetched text in TrackerSdk.configJson and
 * returns whether it is non-empty. onPostExecute, which AsyncTask runs afterwards, continues only
 * on true and only when SdkConfig.vodId is set. Tracking starts if a send time is already recorded
 * for that vodId, and otherwise only if the sampling check passes.
 */
package com.lanvezo.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

final class ConfigLoadTask extends AsyncTask {
  final Context context;

  ConfigLoadTask(Context context) {
    this.context = context;
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    TrackerSdk.configJson = ConfigReader.fetch(Config.channelUrl + "bsdk_conf_zqq.json").content;
    // Null content and empty content both report false.
    return TrackerSdk.configJson != null && TrackerSdk.configJson.length() > 0;
  }

  @Override
  protected final void onPreExecute() {}

  @Override
  protected final void onPostExecute(Object result) {
    // The result is a boolean autoboxed by doInBackground, so it is never null here.
    Boolean status = (Boolean) result;
    Log.e("media tracker", "config loaded:" + status);
    if (status == true) {
      TrackerSdk.parseConfig();
      if (SdkConfig.vodId.length() > 0) {
        SharedPreferences hmtInfo =
            context.getSharedPreferences("HMTAGENT_INFO", 0);
        boolean sendTrack = false;
        if (hmtInfo != null) {
          // The key joins the prefix and vodId with an underscore, so vodId "abc" gives
          // "hmt_client_data_send_time_abc". Any stored time above zero skips sampling.
          long lastSend =
              hmtInfo.getLong(
                  String.format(
                      "%s_%s",
                      new Object[]{"hmt_client_data_send_time", SdkConfig.vodId}),
                  0L);
          if (lastSend > 0L) {
            sendTrack = true;
            Log.e("media tracker", "1) set");
          } else {
            // Logs the sample rate as a percentage, so 0.25 prints "25.00".
            Log.e("media tracker",
                    String.format("%.2f", new Object[]{TrackerSdk.samplePercent * 100.0D}));
            sendTrack = TrackerSdk.isSampled(TrackerSdk.samplePercent);
          }
        }

        // 命中采样时启动上报
        if (!"bsdk_conf_zqq.json".equals("bsdk_conf_leshi.json")
            && sendTrack) {
          TrackerCore.start(context);
        }
      }
    }
  }
}
