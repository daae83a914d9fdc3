/*
 * A loading dialog that is centered and cannot be cancelled, built from the progress layout in the
 * LoadingDialog style. Back cannot close it, so only a dismiss call closes it, such as
 * LoadingManager's hide or its timeout.
 */
package io.melletec.android.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import io.melletec.android.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
        setupView(context);
    }

    private void setupView(Context context) {
        setContentView(R.layout.view_progress_dialog);
        setCancelable(false);
        // The constructor has already created the window, so getWindow is used here without a null
        // check.
        this.getWindow().setGravity(Gravity.CENTER);
    }
}
