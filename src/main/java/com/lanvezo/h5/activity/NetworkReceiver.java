/*
 * Reacts to connectivity broadcasts for the player activity. Losing the network does nothing.
 * Wi-Fi restarts a stopped player and clears playingOnMobile. Mobile data, unless the user already
 * accepted it, pauses playback, stops the progress ticker and shows a dialog whose buttons are
 * handled by CancelClickListener and ContinueClickListener.
 */
package com.lanvezo.h5.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.h5.R;

final class NetworkReceiver extends BroadcastReceiver {
    final BestvVideoPlayActivity activity;

    NetworkReceiver(BestvVideoPlayActivity playActivity) {
        super();
        activity = playActivity;
    }

    public final void onReceive(Context context, Intent intent) {
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            NetworkInfo activeInfo = ((ConnectivityManager) context.getSystemService("connectivity"))
                    .getActiveNetworkInfo();
            if (activeInfo == null || !activeInfo.isConnected()) {
                // 没有网络
                return;
            }

            // On Wi-Fi, a player that is already running is left alone; only a stopped one is
            // restarted from the intent.
            if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                if (this.activity.playerView.isStopped()) {
                    Intent playIntent = this.activity.getIntent();
                    this.activity.loadFromIntent(playIntent);
                }
                this.activity.playingOnMobile = false;
            } else {
                if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Once the user has accepted mobile data, this activity never asks again, even
                    // after a period on Wi-Fi.
                    if (this.activity.userContinued) {
                        return;
                    }
                    if (activity.playerView.isPlaying()) {
                        this.activity.playerView.togglePlayPause();
                    }

                    this.activity.handler.removeMessages(1);
                    this.activity.playerView.setLoadingVisible(false);
                    View dialogView = View.inflate(this.activity, R.layout.dialog_layout, null);
                    Dialog dialog = new Dialog(this.activity, R.style.theme_dialog);
                    dialog.setContentView(dialogView);
                    // The dialog cannot be cancelled, so the user must pick one of its two
                    // buttons.
                    dialog.setCancelable(false);
                    TextView cancelButton = (TextView) dialogView.findViewById(R.id.tv_cancle_play);
                    cancelButton.setOnClickListener(new CancelClickListener(this.activity, dialog));
                    TextView continueButton = (TextView) dialogView.findViewById(R.id.tv_continue_play);
                    continueButton.setOnClickListener(new ContinueClickListener(this.activity, dialog));
                    dialog.show();
                    // Marks the waiting-for-consent state, in which onPause and onResume leave
                    // playback alone.
                    this.activity.playingOnMobile = true;
                    this.activity.userContinued = false;
                }
            }

        }
    }
}
