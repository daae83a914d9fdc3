package com.lanvezo.sh.live.mini.library.player.widgets.panel;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows where a drag across the player will seek to: "⏩ 01:23 / 45:00".
 */
public class ProgressAdjustPanel extends FrameLayout {

    private final TextView textView;

    public ProgressAdjustPanel(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0x99000000);
        textView.setPadding(24, 12, 24, 12);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void adjustForward(long position, long duration) {
        show("⏩ ", position, duration);
    }

    public void adjustBackward(long position, long duration) {
        show("⏪ ", position, duration);
    }

    public void hidePanel() {
        setVisibility(GONE);
    }

    private void show(String sign, long position, long duration) {
        setVisibility(VISIBLE);
        textView.setText(sign + format(position) + " / " + format(duration));
    }

    static String format(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
