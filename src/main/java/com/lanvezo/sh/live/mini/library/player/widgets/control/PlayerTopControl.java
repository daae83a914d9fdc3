package com.lanvezo.sh.live.mini.library.player.widgets.control;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.player.widgets.PlayerFrame;

/**
 * The player's top bar: the back button and a place for extra views (share, air drop).
 */
public class PlayerTopControl extends LinearLayout {

    private final PlayerFrame playerFrame;
    private FrameLayout extraContainer;

    public PlayerTopControl(Context context, PlayerFrame playerFrame) {
        super(context);
        this.playerFrame = playerFrame;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x66000000);
    }

    /** Builds the default bar. */
    public void createDefault() {
        removeAllViews();
        ImageView back = new ImageView(getContext());
        back.setImageResource(R.drawable.bestv_back);
        back.setPadding(16, 16, 16, 16);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playerFrame.onBackClicked();
            }
        });
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        View space = new View(getContext());
        space.setBackgroundColor(Color.TRANSPARENT);
        addView(space, new LayoutParams(0, 1, 1));
        extraContainer = new FrameLayout(getContext());
        addView(extraContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public FrameLayout getTopBarExtraContainer() {
        return extraContainer;
    }
}
