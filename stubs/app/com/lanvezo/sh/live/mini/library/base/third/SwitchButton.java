/*
 * Stand-in for the vendored switch widget (README, "Live module"): a two-state button that tells
 * its listener when a tap or setChecked changes its state.
 */
package com.lanvezo.sh.live.mini.library.base.third;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class SwitchButton extends TextView {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton buttonView, boolean isChecked);
    }

    private boolean checked;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!checked);
            }
        });
        show();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        show();
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    private void show() {
        setText(checked ? "开" : "关");
        setTextColor(Color.WHITE);
        setBackgroundColor(checked ? Color.rgb(47, 128, 237) : Color.GRAY);
    }
}
