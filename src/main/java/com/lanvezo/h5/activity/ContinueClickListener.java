/*
 * Handles the continue button of the mobile-data dialog: it restarts a stopped player from the
 * launch intent or toggles a paused one, restarts the progress ticker, and records consent so that
 * onPause and onResume manage playback again.
 */
package com.lanvezo.h5.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

final class ContinueClickListener implements View.OnClickListener {
    final BestvVideoPlayActivity activity;
    final Dialog dialog;

    ContinueClickListener(BestvVideoPlayActivity playActivity, Dialog networkDialog) {
        activity = playActivity;
        dialog = networkDialog;
    }

    public final void onClick(View view) {
        if (activity.playerView.isStopped()) {
            Intent intent = activity.getIntent();
            activity.loadFromIntent(intent);
        } else {
            activity.playerView.togglePlayPause();
        }

        activity.handler.sendEmptyMessageDelayed(1, 1000);
        activity.userContinued = true;
        this.dialog.dismiss();
    }
}
