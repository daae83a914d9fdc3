/*
 * Shows a volume or brightness readout made of an icon, a progress bar and a percentage label, all
 * inflated from one layout into this frame. Callers pass a fraction where 1.0 means full. adjust
 * turns that fraction into a whole percent for both the bar and the text, picks a localized
 * pattern by type, and makes the parent view visible. adjustVolume chooses one of four icons from
 * the fraction before delegating. hidePanel hides the parent again, so showing and hiding act on
 * the enclosing container rather than on this view.
 */
package com.lanvezo.sh.live.mini.library.player.widgets.panel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AdjustPanel extends FrameLayout {

    /**
     * Source-only codes telling adjust which label pattern to format; any other value leaves only
     * the "%" sign in the text.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface AdjustType {

        int TYPE_VOLUME = 1;

        int TYPE_BRIGHTNESS = 2;

    }

    /**
     * Child views are looked up once in init and reused on each adjust call.
     */
    private View mAdjustIconView;
    private ProgressBar mAdjustPercentProgress;
    private TextView mAdjustPercentText;

    public AdjustPanel(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AdjustPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdjustPanel(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor ends here, so the child view fields are set before any public method runs.
     */
    private void init(Context context) {
        inflate(context, R.layout.robin_player_layout_adjust_panel, this);
        mAdjustIconView = findViewById(R.id.adjust_icon);
        mAdjustPercentProgress = (ProgressBar) findViewById(R.id.adjust_percent);
        mAdjustPercentText = (TextView) findViewById(R.id.adjust_text_percent);
    }

    public void adjust(@DrawableRes int iconRes, float percent, @AdjustType int adjustType) {
        mAdjustIconView.setBackgroundResource(iconRes);
        // The cast truncates toward zero, so 0.456 gives 45 and 1.0 gives 100; the same integer
        // feeds both the bar and the label.
        int percentProgress = (int) (percent * 100);
        mAdjustPercentProgress.setProgress(percentProgress);
        // Starting empty means an unknown type still yields just "%".
        StringBuffer ppp = new StringBuffer("");
        if (adjustType == AdjustType.TYPE_BRIGHTNESS) {
            String pattern = getResources().getString(R.string.robin_player_brightness);
            // The resource pattern receives the integer percent as its single format argument.
            ppp.append(String.format(pattern, percentProgress));
        } else if (adjustType == AdjustType.TYPE_VOLUME) {
            String pattern = getResources().getString(R.string.robin_player_volume);
            ppp.append(String.format(pattern, percentProgress));
        }
        // The percent sign is appended after formatting rather than coming from the pattern.
        ppp.append("%");
        // After the label is set, the enclosing ViewGroup is made visible, so this panel must
        // already be attached to a ViewGroup parent when adjust runs.
        mAdjustPercentText.setText(ppp.toString());
        ((ViewGroup) getParent()).setVisibility(View.VISIBLE);
    }

    public void adjustBrightness(float percent) {
        adjust(R.drawable.robin_player_adjust_brightness, percent, AdjustType.TYPE_BRIGHTNESS);
    }

    /**
     * Icon bands are: percent <= 0 is none, (0, 0.3] is low, (0.3, 0.6] is mid, and anything above
     * 0.6 is high; for example 0.45 picks mid and shows 45.
     */
    public void adjustVolume(float percent) {
        int volumeIconRes;
        if (percent <= 0) {
            volumeIconRes = R.drawable.robin_player_volume_none;
        } else if (percent <= 0.3 && percent > 0) {
            volumeIconRes = R.drawable.robin_player_volume_low;
        } else if (percent <= 0.6 && percent > 0.3) {
            volumeIconRes = R.drawable.robin_player_volume_mid;
        } else {
            volumeIconRes = R.drawable.robin_player_volume_high;
        }
        adjust(volumeIconRes, percent, AdjustType.TYPE_VOLUME);
    }

    /**
     * Mirrors adjust by hiding the parent container, with the same requirement that a ViewGroup
     * parent exists.
     */
    public void hidePanel() {
        ((ViewGroup) getParent()).setVisibility(View.GONE);
    }

    /**
     * Colours the layout's root view found by id, not this frame itself.
     */
    public void setPanelBackgroundColor(@ColorInt int color) {
        findViewById(R.id.adjust_panel_root).setBackgroundColor(color);
    }

    public void setPanelBackgroundResource(@DrawableRes int res) {
        findViewById(R.id.adjust_panel_root).setBackgroundResource(res);
    }

    public void setProgressDrawable(@NonNull Drawable drawable){
        mAdjustPercentProgress.setProgressDrawable(drawable);
    }

    /**
     * GONE rather than INVISIBLE, so the bar takes no layout space while hidden.
     */
    public void showProgressBar(boolean show){
        mAdjustPercentProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
