/*
 * A toggle button that locks or unlocks global operations and slides in and out from the left.
 * Each click on the icon flips the locked flag, swaps the icon image, and then reports the new
 * state to the listener if one is set. show and hide act only when the visibility differs, so
 * repeated calls do not restart the slide animation. onDetachedFromWindow resets the flag to
 * unlocked but leaves the icon image as it is.
 */
package com.sh.robin.player.app.widgets.panel;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sh.robin.player.app.R;

/**
 * 全局锁定界面
 *
 */
public class LockGlobalOperationPanel extends FrameLayout {

	private ImageView lockIcon;
	private boolean locked = false;

	public LockGlobalOperationPanel(@NonNull Context context) {
		super(context);
		initView(context);
	}

	public LockGlobalOperationPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}

	public LockGlobalOperationPanel(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context){
		View.inflate(context, R.layout.layout_lock_global_panel, this);
		lockIcon = (ImageView)findViewById(R.id.lock_global);
		locked = false;
		lockIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is flipped before the icon and the listener are updated, so both see
				// the new state.
				locked = !locked;
				if(!locked){
					showUnlockedIcon();
				}else{
					showLockedIcon();
				}
				if(lockChangedListener != null){
					lockChangedListener.onLockChanged(locked);
				}
			}
		});
	}

	private void showLockedIcon(){
		lockIcon.setImageResource(R.mipmap.live_player_global_lock);
	}

	private void showUnlockedIcon(){
		lockIcon.setImageResource(R.mipmap.live_player_global_unlock);
	}

	public void show(){
		if(this.getVisibility() == VISIBLE){
			return;
		}
		this.setVisibility(VISIBLE);
		// The animation is set after the visibility change. The early return above keeps an
		// already visible panel from replaying it.
		this.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.in_from_left_translate));
	}

	public void hide(){
		if(this.getVisibility() == GONE){
			return;
		}
		this.setVisibility(GONE);
		this.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.out_to_left_translate));
	}

	public boolean isLocked(){
		return locked;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// From detach onward, isLocked returns false, and a reattached panel starts out unlocked.
		locked = false;
	}

	private GlobalLockChangedListener lockChangedListener;
	public void setLockChangedListener(GlobalLockChangedListener lockChangedListener) {
		this.lockChangedListener = lockChangedListener;
	}

	public interface GlobalLockChangedListener{
		public void onLockChanged(boolean lockedStatus);
	}
}
