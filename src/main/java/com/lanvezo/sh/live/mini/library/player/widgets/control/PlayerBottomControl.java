package com.lanvezo.sh.live.mini.library.player.widgets.control;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.player.widgets.PlayerFrame;

import java.util.Locale;

/**
 * The player's bottom bar: play/pause, the position and a seek bar (not for live streams), the
 * fullscreen switch and places for extra views (the bit rate). It follows the player each second.
 */
public class PlayerBottomControl extends LinearLayout {

    private PlayerFrame playerFrame;
    private FrameLayout leftExtraContainer;
    private FrameLayout rightExtraContainer;
    private TextView playButton;
    private TextView positionView;
    private SeekBar seekBar;
    private long playPosition;
    private boolean tracking;
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            update();
            postDelayed(this, 1000);
        }
    };

    public PlayerBottomControl(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x66000000);
    }

    /** Builds the default bar. */
    public void createDefault() {
        removeAllViews();
        playButton = text("暂停");
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerFrame == null) {
                    return;
                }
                if (playerFrame.isPlaying()) {
                    playerFrame.pause();
                } else {
                    playerFrame.resume();
                }
                update();
            }
        });
        addView(playButton);
        leftExtraContainer = new FrameLayout(getContext());
        addView(leftExtraContainer);
        positionView = text("");
        addView(positionView);
        seekBar = new SeekBar(getContext());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                tracking = false;
                if (playerFrame != null) {
                    playerFrame.seekTo(bar.getProgress() * 1000L);
                }
            }
        });
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightExtraContainer = new FrameLayout(getContext());
        addView(rightExtraContainer);
        TextView fullscreen = text("全屏");
        fullscreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerFrame != null) {
                    playerFrame.switchFullScreen();
                }
            }
        });
        addView(fullscreen);
    }

    private TextView text(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(16, 12, 16, 12);
        return view;
    }

    public FrameLayout getLeftExtraContainer() {
        return leftExtraContainer;
    }

    public FrameLayout getRightExtraContainer() {
        return rightExtraContainer;
    }

    public void setPlayerFrame(PlayerFrame playerFrame) {
        this.playerFrame = playerFrame;
    }

    /** The position that the bar shows, in milliseconds. */
    public long getPlayPosition() {
        return playPosition;
    }

    public void prepareForPlay() {
        playPosition = 0;
        removeCallbacks(ticker);
        post(ticker);
    }

    /** Shows the position that a drag across the player has reached. */
    public void dragProgress(long position) {
        playPosition = position;
        show(position, playerFrame == null ? 0 : playerFrame.getDuration());
    }

    private void update() {
        if (playerFrame == null || playButton == null) {
            return;
        }
        playButton.setText(playerFrame.isPlaying() ? "暂停" : "播放");
        boolean live = playerFrame.isLive();
        seekBar.setVisibility(live ? INVISIBLE : VISIBLE);
        if (live) {
            positionView.setText("直播");
            return;
        }
        if (tracking) {
            return;
        }
        playPosition = playerFrame.getCurrentPosition();
        show(playPosition, playerFrame.getDuration());
    }

    private void show(long position, long duration) {
        positionView.setText(String.format(Locale.US, "%s / %s", format(position), format(duration)));
        seekBar.setMax((int) (duration / 1000));
        seekBar.setProgress((int) (position / 1000));
    }

    private static String format(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public void stop() {
        removeCallbacks(ticker);
    }
}
