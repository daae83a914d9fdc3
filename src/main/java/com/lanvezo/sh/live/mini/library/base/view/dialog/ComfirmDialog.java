/*
 * Wraps a custom layout in a Dialog. The constructor inflates the title, content and two buttons
 * up front and hides both buttons, and onCreate attaches that view at the dp_240 width with
 * wrapped height. Because the views exist from construction, setTitle can be called before the
 * dialog is ever shown.
 */
package com.lanvezo.sh.live.mini.library.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.base.util.ResUtil;

public class ComfirmDialog extends Dialog implements DialogInterface {

    private TextView titleView;
    private TextView contentView;
    private Button okButton;
    private Button cancelButton;
    private View rootView;

    public ComfirmDialog(Context context) {
        super(context, R.style.BesTVLiveTRANSDIALOG);
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.bestv_comfirm_dialog, null);
        titleView = (TextView) rootView.findViewById(R.id.dlg_title);
        contentView = (TextView) rootView.findViewById(R.id.dlg_content);
        okButton = (Button) rootView.findViewById(R.id.dlg_btn_ok);
        cancelButton = (Button) rootView.findViewById(R.id.dlg_btn_cancel);

        // Both buttons start hidden, so the back-key branch below does nothing while the cancel
        // button stays GONE.
        okButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // addContentView takes explicit params so the width comes from the dp_240 dimension
        // converted to pixels by ResUtil.
        addContentView(rootView, new ViewGroup.LayoutParams(ResUtil.dpToPx(getContext(), R.dimen.dp_240), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is first mirrored as a cancel-button click when that button is visible and
        // clickable, then still passed on to Dialog's own key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != cancelButton && cancelButton.isShown() && cancelButton.isClickable()) {
                cancelButton.performClick();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setTitle(int titleId) {
        // Ids of zero or below are ignored. super is not called, so only the layout's title view
        // changes, never the window title.
        if (titleId > 0) {
            titleView.setText(titleId);
        }
    }

}
