/*
 * Builds a fixed-size dialog from an inflated layout holding a title, a message and up to two
 * buttons. The constructor inflates and looks up the views at once, so the setters can be called
 * before show(). onCreate then attaches the root view with a height chosen by whether the title is
 * visible. Passing a null text or listener to a button setter hides that button, and for the
 * cancel button also hides the divider. The Back key clicks a visible cancel button before normal
 * key handling runs.
 */
package com.lanvezo.sh.live.mini.library.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.base.util.ResUtil;

public class CustomDialog extends Dialog implements DialogInterface {

    /**
     * Inflated without a parent and attached only in onCreate, so until the dialog is first
     * created the setters work on detached views.
     */
    private View rootView;
    private TextView titleView;
    private TextView contentView;
    private TextView okButton;
    private TextView cancelButton;
    private View divider;

    public CustomDialog(Context context) {
        super(context, R.style.BesTVLiveTRANSDIALOG);
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.bestv_custom_dialog, null);
        titleView = (TextView) rootView.findViewById(R.id.dlg_title);
        contentView = (TextView) rootView.findViewById(R.id.dlg_content);
        okButton = (TextView) rootView.findViewById(R.id.dlg_btn_ok);
        cancelButton = (TextView) rootView.findViewById(R.id.dlg_btn_cancel);
        divider = rootView.findViewById(R.id.line);
    }

    public void setContent(String content) {
        // Null or empty content leaves the layout's existing text in place, so this method cannot
        // clear the message.
        if (content != null && content.length() > 0) {
            contentView.setText(content);
        }
    }

    public void setOkButton(String text, View.OnClickListener listener) {
        // Both text and listener are needed to show the button; if either is null, it is hidden
        // and its text and listener are cleared, and a later call can show it again.
        if (text != null && listener != null) {
            okButton.setVisibility(View.VISIBLE);
            okButton.setText(text);
            okButton.setOnClickListener(listener);
        } else {
            okButton.setVisibility(View.GONE);
            okButton.setText("");
            okButton.setOnClickListener(null);
        }
    }

    public void setCancelButton(String text, View.OnClickListener listener) {
        if (text != null && listener != null) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(text);
            cancelButton.setOnClickListener(listener);
            // The divider's visibility follows the cancel button in both branches.
            divider.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
            cancelButton.setText("");
            cancelButton.setOnClickListener(null);
            divider.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewGroup.LayoutParams layoutParams;
        // Width is dp_320 either way; height is dp_190 with a visible title and dp_175 without.
        // setTitle changes only the text, so this check sees the visibility set by the layout.
        if (titleView.getVisibility() == View.VISIBLE) {
            layoutParams = new ViewGroup.LayoutParams(ResUtil.getDimensionPixelSize(getContext(), R.dimen.dp_320), ResUtil.getDimensionPixelSize(getContext(), R.dimen.dp_190));
        } else {
            layoutParams = new ViewGroup.LayoutParams(ResUtil.getDimensionPixelSize(getContext(), R.dimen.dp_320), ResUtil.getDimensionPixelSize(getContext(), R.dimen.dp_175));
        }
        addContentView(rootView, layoutParams);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first clicks the cancel button if it is shown and clickable, running its listener
        // as if tapped; the event is still passed on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && cancelButton != null) {
            if (cancelButton.isShown() && cancelButton.isClickable()) {
                cancelButton.performClick();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setTitle(int titleId) {
        // Ids of zero or below are ignored and leave the current title. super is not called, so
        // the window's own title is never set.
        if (titleId > 0) {
            titleView.setText(titleId);
        }
    }
}
