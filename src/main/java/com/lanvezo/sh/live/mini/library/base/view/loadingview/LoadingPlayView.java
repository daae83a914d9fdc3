/*
 * Clickable overlay that inflates a layout with a rotating icon and an optional message. show
 * displays it and hide removes it. A showing flag makes repeated show calls do nothing until hide
 * clears the flag. hide puts its visual work on the view's message queue.
 */
package com.lanvezo.sh.live.mini.library.base.view.loadingview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.R;

public class LoadingPlayView extends RelativeLayout {

    private ImageView rotateIcon;
    private TextView loadingText;
    private Animation rotateAnimation;
    private boolean showing = false;

    public LoadingPlayView(Context context) {
        super(context);
        init(context);
    }

    public LoadingPlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingPlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.bestv_loading_play_view, this);
        rotateIcon = findViewById(R.id.iv_rotate);
        loadingText = findViewById(R.id.tv_loading);
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.bestv_rotate_refresh);
        LinearInterpolator lin = new LinearInterpolator();
        // Replaces whatever interpolator the animation resource declares, so the icon turns at a
        // constant speed.
        rotateAnimation.setInterpolator(lin);
        // A clickable view consumes touch events, so taps land on the overlay instead of the views
        // beneath it.
        setClickable(true);
    }

    public void hide() {
        showing = false;
        // The flag is cleared at once. Stopping the rotation and hiding the view run later, on the
        // UI thread, through post.
        post(new Runnable() {
            @Override
            public void run() {
                rotateIcon.clearAnimation();
                setVisibility(GONE);
            }
        });
    }

    public void show(String loadingStr) {
        if (showing) {
            return;
        }
        showing = true;
        setVisibility(VISIBLE);
        // After detachment the animation is null. show then only makes the view visible and leaves
        // the text and icon as they were.
        if (rotateAnimation == null) {
            return;
        }
        if (rotateIcon == null) {
            return;
        }
        if (loadingText != null) {
            // Null or empty text hides the label. The text is still set in both cases.
            if (TextUtils.isEmpty(loadingStr)) {
                loadingText.setVisibility(View.GONE);
            } else {
                loadingText.setVisibility(View.VISIBLE);
            }
            loadingText.setText(loadingStr);
        }
        rotateIcon.startAnimation(rotateAnimation);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (rotateAnimation != null) {
            rotateAnimation = null;
        }
    }
}
