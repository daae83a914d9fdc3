/*
 * Handles the cancel button of the mobile-data dialog: it dismisses the dialog and then finishes
 * the player activity, abandoning playback.
 */
package com.lanvezo.h5.activity;

import android.app.Dialog;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    final BestvVideoPlayActivity activity;
    final Dialog dialog;

    CancelClickListener(BestvVideoPlayActivity playActivity, Dialog networkDialog) {
        activity = playActivity;
        dialog = networkDialog;
    }

    public final void onClick(View view) {
        dialog.dismiss();
        activity.finish();
    }
}
