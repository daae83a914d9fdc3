/*
 * A tappable panel that toggles a screen-orientation lock and shows a matching icon and tip, which
 * disappear after two seconds. Each click flips the flag, calls updateState to refresh the icon
 * and text, and then notifies the listener. Showing and hiding act on the parent container:
 * showTipsThenHide makes the parent visible and schedules hideRunnable, which makes it gone.
 */
package com.sh.robin.player.app.widgets.panel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sh.robin.player.app.R;

/**
 * 锁定屏幕方向界面
 *
 */
public class LockOrientationPanel extends FrameLayout implements View.OnClickListener{

	private View lockIcon;
	private TextView lockTips;
	private boolean locked = false;

	public LockOrientationPanel(@NonNull Context context) {
		super(context);
		initView(context);
	}

	public LockOrientationPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context){
		View.inflate(context, R.layout.layout_lock_orientation_panel, this);
		lockIcon = findViewById(R.id.lock_icon);
		lockTips = (TextView)findViewById(R.id.lock_tips);
		// The whole panel, not just the icon, receives the click.
		this.setClickable(true);
		this.setOnClickListener(this);
	}

	private void showLockedState(){
		lockIcon.setBackgroundResource(R.mipmap.lock_screen_icon);
		lockTips.setText(R.string.robin_player_lock_orientation);
		showTipsThenHide();
	}

	private void showUnlockedState(){
		lockIcon.setBackgroundResource(R.mipmap.unlock_screen_icon);
		lockTips.setText(R.string.robin_player_unlock_orientation);
		showTipsThenHide();
	}

	private void showTipsThenHide(){
		// Removing the pending hide first restarts the 2000 ms timer. Two taps one second apart
		// keep the tip up until two seconds after the second tap.
		removeCallbacks(hideRunnable);
		postDelayed(hideRunnable, 2000);
		final ViewGroup parent = (ViewGroup) getParent();
		if(parent != null){
			parent.setVisibility(VISIBLE);
		}
	}

	public void updateState(){
		if(locked){
			showLockedState();
		}else{
			showUnlockedState();
		}
	}

	public boolean isLocked(){
		return locked;
	}

	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			// The parent is looked up when the runnable runs, and a panel without a parent is
			// skipped.
			final ViewGroup parent = (ViewGroup) getParent();
			if(parent != null){
				parent.setVisibility(GONE);
			}
		}
	};

	/**
	 * Lets the caller keep the tip on screen by dropping a scheduled hide. Nothing reschedules it
	 * until the next updateState.
	 */
	public void cancelHide(){
		removeCallbacks(hideRunnable);
	}

	@Override
	public void onClick(View v) {
		this.locked = !this.locked;
		updateState();
		if(null != lockChangedListener){
			lockChangedListener.onLockChanged(locked);
		}
	}

	private OrientationLockChangedListener lockChangedListener;
	public void setLockChangedListener(OrientationLockChangedListener lockChangedListener){
		this.lockChangedListener = lockChangedListener;
	}
	public interface OrientationLockChangedListener{
		public void onLockChanged(boolean lockStatus);
	}
}
