/*
 * Offers two payment choices as images. Tapping one reports a numeric type to the listener and
 * closes the dialog.
 */
package com.lanvezo.sh.live.mini.library.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lanvezo.sh.live.mini.library.R;

public class PayTypeDialog extends Dialog {

    private ImageView wxPayView;
    private ImageView aliPayView;
    private OnPayTypeListener listener;

    public PayTypeDialog(Context context, OnPayTypeListener listener) {
        super(context, R.style.BesTVLiveUSER_TRANSDIALOG);
        // The listener is called without a null check, so it must be non-null.
        this.listener = listener;
    }

    private void initViews() {
        this.wxPayView = (ImageView) findViewById(R.id.wxPayImg);
        this.aliPayView = (ImageView) findViewById(R.id.aliPayImg);
    }

    private void bindClicks() {
        this.wxPayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // wxPayView reports 2 and aliPayView reports 1. The listener runs before dismiss,
                // so it sees the dialog still showing.
                listener.onPayTypeSelected(2);
                dismiss();
            }
        });
        this.aliPayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPayTypeSelected(1);
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bestv_paytype_dialog);
        // findViewById works only after setContentView, and clicks can be bound only after the
        // lookup, so this order must hold.
        initViews();
        bindClicks();
    }

    public interface OnPayTypeListener {
        void onPayTypeSelected(int payType);
    }
}
