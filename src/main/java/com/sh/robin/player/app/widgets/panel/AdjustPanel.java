/*
 * Shows a volume or brightness level as an icon, a progress bar and a percent label. showVolume
 * and showBrightness pick an icon and a type code and call showAdjust, which fills all three views
 * and then makes the parent visible. hide makes that same parent gone, so the panel must sit
 * inside a ViewGroup container.
 */
package com.sh.robin.player.app.widgets.panel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sh.robin.player.app.R;

/**
 * 音量, 亮度调节显示控件
 *
 */
public class AdjustPanel extends FrameLayout {

	private ProgressBar percentBar;
	private TextView percentText;
	private View icon;

	/**
	 * showAdjust compares against these codes to pick the label format string.
	 */
	final private int TYPE_VOLUME = 1;
	final private int TYPE_BRIGHTNESS = 2;

	public AdjustPanel(@NonNull Context context) {
		super(context);
		initView(context);
	}

	public AdjustPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		View.inflate(context, R.layout.layout_adjust_panel, this);
		icon = this.findViewById(R.id.adjust_icon);
		percentBar = (ProgressBar) this.findViewById(R.id.adjust_percent);
		percentText = (TextView) this.findViewById(R.id.adjust_text_percent);
	}

	/**
	 * This hides the parent container, not this view, to match showAdjust. It requires the panel
	 * to be attached to a ViewGroup parent.
	 */
	public void hide() {
		((ViewGroup) getParent()).setVisibility(GONE);
	}

	public void showVolume(float percent) {
		showAdjust(R.mipmap.adjust_volume, percent, TYPE_VOLUME);
	}

	public void showAdjust(int resId, float percent, int type) {
		icon.setBackgroundResource(resId);
		// The fraction is truncated to a whole percent: 0.456 gives 45 on both the bar and the
		// label.
		percentBar.setProgress((int) (percent * 100));

		StringBuffer sb = new StringBuffer("");
		// Any type other than the two constants leaves the label holding only the "%" suffix.
		if (type == TYPE_BRIGHTNESS) {
			sb.append(String.format(getResources().getString(R.string.robin_player_brightness), new Object[] { Integer.valueOf((int) (percent * 100)) }));
		} else if (type == TYPE_VOLUME) {
			sb.append(String.format(getResources().getString(R.string.robin_player_volume), new Object[] { Integer.valueOf((int) (percent * 100)) }));
		}
		sb.append("%");
		percentText.setText(sb.toString());
		((ViewGroup) getParent()).setVisibility(VISIBLE);
	}

	public void showBrightness(float percent) {
		showAdjust(R.mipmap.adjust_brightness, percent, TYPE_BRIGHTNESS);
	}

	public void setAdjustPercentProgressDrawable(Drawable drawable){
		percentBar.setProgressDrawable(drawable);
	}
}
