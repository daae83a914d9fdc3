/*
 * Shows a seek preview: a forward or backward icon with the current position and the total
 * duration. showForward and showBackward pick the icon and call updateProgress, which looks up its
 * views on every call, passes both times through SystemBrightness.formatDuration, and makes this
 * panel visible. hide makes the panel gone. Unlike the volume and orientation panels, it toggles
 * itself, not its parent.
 */
package com.sh.robin.player.app.widgets.panel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sh.robin.player.app.R;
import com.sh.robin.player.app.util.SystemBrightness;

/**
 * 播放进度调节界面
 *
 */
public class ProgressAdjustPanel extends FrameLayout {

	public ProgressAdjustPanel(@NonNull Context context) {
		super(context);
		initView(context);
	}

	public ProgressAdjustPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context){
		View.inflate(context, R.layout.layout_progress_adjust_panel, this);
	}

	/**
	 * Both times are passed to formatDuration unchanged, so they must be in whatever unit that
	 * method expects.
	 */
	private void updateProgress(int iconResId, long current, long total){
		findViewById(R.id.adjust_icon).setBackgroundResource(iconResId);
		TextView curr = (TextView)findViewById(R.id.curr_progress);
		TextView totalTxt = (TextView)findViewById(R.id.total_duration);
		curr.setText(SystemBrightness.formatDuration(current));
		totalTxt.setText(SystemBrightness.formatDuration(total));
		setVisibility(VISIBLE);
	}

	public void hide() {
		this.setVisibility(GONE);
	}

	public void showForward(long current, long total) {
		updateProgress(R.mipmap.fast_forward, current, total);
	}

	public void showBackward(long current, long total) {
		updateProgress(R.mipmap.fast_backward, current, total);
	}
}
