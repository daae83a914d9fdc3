/*
 * A toggle button that flips a lock flag on each tap, swaps its image to match, and reports the
 * new state to an optional listener. Images come from a pair set through setLockUnlockImage, with
 * built-in drawables used when none was set. show and hide slide the panel in from or out to the
 * left, and each skips its work when the panel is already in that visibility. The flag resets to
 * unlocked when the view leaves its window, but the image is not changed there.
 */
package com.lanvezo.sh.live.mini.library.player.widgets.panel;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvezo.sh.live.mini.library.R;

public class LockOperatorPanel extends FrameLayout {

    private ImageView mLockView;

    private boolean mIsLocked = false;

    /**
     * Holds the lock image at index 0 and the unlock image at index 1; it is null until
     * setLockUnlockImage is called.
     */
    @DrawableRes
    private int[] mLockUnlockImages;

    private ILockChangedListener mLockChangedListener;

    public LockOperatorPanel(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LockOperatorPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LockOperatorPanel(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.robin_player_layout_lock_global_panel, this);
        mLockView = (ImageView) findViewById(R.id.lock_global);
        mIsLocked = false;
        // Each click inverts the flag first, so the image and the listener both see the new state:
        // a tap from unlocked shows the lock image and reports true.
        mLockView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsLocked = !mIsLocked;
                if (!mIsLocked) {
                    showUnLock();
                } else {
                    showLock();
                }
                if (mLockChangedListener != null) {
                    mLockChangedListener.onChanged(mIsLocked);
                }
            }
        });
    }

    private void showLock() {
        // Custom images are used only when the two-element pair is present; otherwise the bundled
        // drawable is shown.
        if (mLockUnlockImages != null && mLockUnlockImages.length == 2) {
            mLockView.setImageResource(mLockUnlockImages[0]);
        } else {
            mLockView.setImageResource(R.drawable.robin_player_live_player_global_lock);
        }
    }

    private void showUnLock() {
        if (mLockUnlockImages != null && mLockUnlockImages.length == 2) {
            mLockView.setImageResource(mLockUnlockImages[1]);
        } else {
            mLockView.setImageResource(R.drawable.robin_player_live_player_global_unlock);
        }
    }

    /**
     * The early return stops the exit animation from replaying when the panel is already gone.
     */
    public void hide() {
        if (getVisibility() == GONE) {
            return;
        }

        setVisibility(GONE);
        setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.robin_player_out_to_left_translate));
    }

    public boolean isLocked() {
        return mIsLocked;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Returning to unlocked on detach means a reattached panel starts unlocked, while the
        // image keeps whatever was last shown.
        mIsLocked = false;
    }

    public void setLockChangedListener(ILockChangedListener listener) {
        mLockChangedListener = listener;
    }

    public interface ILockChangedListener {

        void onChanged(boolean locked);

    }

    /**
     * A new pair only affects later toggles; the current image stays until the next click.
     */
    public void setLockUnlockImage(@DrawableRes int lockImageRes, @DrawableRes int unlockImageRes) {
        mLockUnlockImages = new int[2];
        mLockUnlockImages[0] = lockImageRes;
        mLockUnlockImages[1] = unlockImageRes;
    }

    /**
     * Mirror of hide: no slide-in when already visible.
     */
    public void show() {
        if (getVisibility() == VISIBLE) {
            return;
        }

        setVisibility(VISIBLE);
        setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.robin_player_in_from_left_translate));
    }

}
