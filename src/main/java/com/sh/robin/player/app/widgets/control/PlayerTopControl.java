/*
 * Shows the player's top bar: a title, a back button that notifies TopControlListener, a 24-hour
 * clock and a battery indicator. inflateLayout must run first, since it looks up the views the
 * other methods use, registers a receiver for battery-change broadcasts on the context and sets
 * the clock once. While the bar is shown the clock refreshes every ten seconds through a runnable
 * that posts itself again. hide and release stop that loop, and release is the only place that
 * unregisters the receiver.
 */
package com.sh.robin.player.app.widgets.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sh.robin.player.app.R;
import com.sh.robin.player.app.widgets.MediaPlayerFrame;

import java.text.SimpleDateFormat;

public class PlayerTopControl extends FrameLayout {

    private MediaPlayerFrame mediaPlayerFrame;
    private TextView systemTimeView;
    private LinearLayout powerZone;
    private TopControlListener topControlListener;
    /**
     * Read only by setZoneVisible, so changing it has no effect until that method is called again.
     */
    private boolean showTimeAndPower = true;
    private com.sh.robin.player.app.module.BatteryIconSet batteryIconSet = null;// 自定义电池图标，为空时使用默认图标

    public PlayerTopControl(@NonNull Context context) {
        super(context);
        initialize(context);
    }

    public PlayerTopControl(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public PlayerTopControl(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {

    }

    /**
     * Refreshes the clock and schedules itself again ten seconds later; show starts the loop, and
     * hide or release remove the pending post.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            updateTime(true);
        }
    };

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registration delivers the current state at
     * once and the icon is set without waiting for a change.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBattery(intent);
        }
    };

    private void updateBattery(Intent intent) {
        // Level and scale are held as floats so the division below is fractional rather than
        // integer.
        float currentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        float scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);//电量的总刻度

        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0); // 手机充电状态
        View powerView = findViewById(R.id.robin_player_player_power_icon);
        // A full status counts as charging too, so the charge icon also shows when the battery
        // reports full.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_FULL ||
                status == BatteryManager.BATTERY_STATUS_CHARGING;
        findViewById(R.id.robin_player_player_in_charge_icon).setVisibility(isCharging ? VISIBLE : GONE);
        int src = R.mipmap.battery0;
        // The custom set is used only when present and valid; otherwise the bundled mipmaps are
        // used with the same thresholds. Example: level 45, scale 100 gives 0.45, above 0.3 and at
        // most 0.5, selecting battery2.
        if (batteryIconSet != null && batteryIconSet.isValid()) {
            double percent = currentLevel / scale;
            if (percent <= 0.1) {
                src = batteryIconSet.battery0;
            } else if (percent <= 0.3) {
                src = batteryIconSet.battery1;
            } else if (percent <= 0.5) {
                src = batteryIconSet.battery2;
            } else if (percent <= 0.8) {
                src = batteryIconSet.battery3;
            } else {
                src = batteryIconSet.battery4;
            }
        } else {
            double percent = currentLevel / scale;
            if (percent <= 0.1) {
                src = R.mipmap.battery0;
            } else if (percent <= 0.3) {
                src = R.mipmap.battery1;
            } else if (percent <= 0.5) {
                src = R.mipmap.battery2;
            } else if (percent <= 0.8) {
                src = R.mipmap.battery3;
            } else {
                src = R.mipmap.battery4;
            }
        }
        powerView.setBackgroundResource(src);
    }

    /**
     * Formats in the device's default locale and time zone, e.g. 14:05; with resetTimer true it
     * schedules hideRunnable, which calls this again with true, forming the refresh loop.
     */
    private void updateTime(boolean resetTimer) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        systemTimeView.setText(sdf.format(System.currentTimeMillis()));
        if (resetTimer) {
            postDelayed(hideRunnable, 10 * 1000);
        }
    }

    public void inflateDefaultLayout() {
        inflateLayout(R.layout.layout_player_top_control);
    }

    /**
     * Each call inflates the layout into this view and registers the receiver, so calling it twice
     * adds a second copy of the views and registers again.
     */
    public void inflateLayout(int layoutId) {
        inflate(getContext(), layoutId, this);
        powerZone = findViewById(R.id.robin_player_player_power_zone);
        systemTimeView = findViewById(R.id.robin_player_player_system_time);
        findViewById(R.id.robin_player_player_back_zone).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topControlListener != null) {
                    topControlListener.onBackClicked();
                }
            }
        });

        //注册广播接收者，监听电量变化
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        getContext().registerReceiver(batteryReceiver, filter);
        // false here: the refresh loop is started only by show.
        updateTime(false);
    }

    /**
     * Both views become visible only when showTimeAndPower is true and started is true; after
     * setIsShowTimeAndPower(false), setZoneVisible(true) still hides them.
     */
    public void setZoneVisible(boolean started) {
        if (showTimeAndPower) {
            powerZone.setVisibility(started ? VISIBLE : GONE);
            systemTimeView.setVisibility(started ? VISIBLE : GONE);
        } else {
            powerZone.setVisibility(GONE);
            systemTimeView.setVisibility(GONE);
        }
    }

    public void show() {
        // The clock is refreshed and rescheduled even when the bar is already visible; removing
        // the pending post first keeps a single refresh loop.
        removeCallbacks(hideRunnable);
        updateTime(true);
        if (getVisibility() == VISIBLE) {
            return;
        }
        setVisibility(VISIBLE);
        setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.in_from_up_translate));
    }

    public void hide() {
        // Pending clock refreshes are cancelled even when the bar is already gone.
        removeCallbacks(hideRunnable);
        if (getVisibility() == GONE) {
            return;
        }
        setVisibility(GONE);
        setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.out_to_up_translate));
    }

    public void release() {
        removeCallbacks(hideRunnable);
        clearAnimation();
        // Unregistering a receiver that is not registered, for example when inflateLayout never
        // ran or release runs twice, throws IllegalArgumentException, which is caught and only
        // printed.
        try {
            getContext().unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if the inflated layout has no view with this id, as can happen with a custom
     * layout passed to inflateLayout.
     */
    public ViewGroup getTopBarExtraContainer() {
        return findViewById(R.id.robin_player_player_top_control_extra_container);
    }

    public void setIsShowTimeAndPower(boolean show) {
        showTimeAndPower = show;
    }

    public void setMediaPlayerFrame(MediaPlayerFrame mediaPlayerFrame) {
        this.mediaPlayerFrame = mediaPlayerFrame;
        if (this.mediaPlayerFrame == null) {

        }
    }

    public void setOnTopControlListener(TopControlListener topControlListener) {
        this.topControlListener = topControlListener;
    }

    /**
     * Requires an inflated layout containing a TextView under this id; otherwise findViewById
     * returns null and setText throws.
     */
    public void setTitle(String title) {
        ((TextView) findViewById(R.id.robin_player_player_title)).setText(title);
    }

    /**
     * Notified when the back zone of the layout is clicked; with no listener set, clicks are
     * ignored.
     */
    public interface TopControlListener {
        void onBackClicked();
    }
}
