/*
 * Turns raw touch events on a player view into taps, double taps and drag adjustments of seek
 * position, screen brightness or music volume. The owner forwards each MotionEvent to
 * onTouchEvent, which snapshots start values on ACTION_DOWN, feeds a GestureDetector, and on
 * ACTION_UP or ACTION_CANCEL finishes any seek and clears the gesture type. The first scroll of a
 * drag fixes its type for the rest of it. Every later scroll uses the total displacement since
 * touch-down, so adjustments are computed from the start values instead of being accumulated.
 * Playback actions go through GestureCallback, and brightness and volume drags change nothing
 * until attachAdjustPanel has been called.
 */
package com.sh.robin.player.app.widgets.control;

import android.content.Context;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sh.robin.player.app.util.AppLogger;
import com.sh.robin.player.app.util.SystemBrightness;
import com.sh.robin.player.app.widgets.panel.AdjustPanel;
import com.sh.robin.player.app.widgets.panel.ProgressAdjustPanel;

public class PlayerGestureController {
    /**
     * Gesture kind chosen by the first scroll of a drag; None means undecided, and
     * resetGestureState returns to it at the end of each gesture.
     */
    private enum AdjustType {
        None,
        Volume,
        Brightness,
        FastBackwardOrForward
    }

    private Context context;
    private View gestureView;
    private FrameLayout adjustPanelContainer;
    private FrameLayout progressPanelContainer;
    private AdjustPanel adjustPanel;
    private ProgressAdjustPanel progressAdjustPanel;
    private GestureCallback callback;
    private AdjustType adjustType = AdjustType.None;
    /**
     * Playback position when the current seek drag began; -1 means not captured yet, so seekBy
     * reads it once per drag, and the end of a seek or reset puts -1 back.
     */
    private long seekBasePosition = -1;
    private float startBrightness = 0;
    /**
     * Once true, captureStartValues reads the brightness already applied by the app instead of the
     * system setting, so a second drag continues from the value the first one left.
     */
    private boolean brightnessAdjusted = false;
    private int startVolume = 0;  // 手势开始时的系统音量 ,用于音量手势补偿
    private float touchDownX = 0; // 触摸按下时的 X 坐标，用于计算快进/快退的水平位移
    private GestureDetector gestureDetector;
    private long pendingSeekPosition = 0; // 当前手势快进/快退目标位置
    private boolean gestureLocked = false; // 手势锁定状态，锁定时屏蔽所有手势交互

    /**
     * canControl gates every touch and getCurrentPosition supplies the seek base; onSeek receives
     * that base and the horizontal displacement in pixels, while onSeekEnd receives the last
     * position stored by updateSeekProgress and the raw-X displacement.
     */
    public interface GestureCallback {
        void onSingleTap();
        void onSeek(long basePosition, float diffX);
        void onSeekEnd(long basePosition, float diffX);
        void onDoubleTap2();
        long getCurrentPosition();
        boolean canControl();

        void onSeekStart();
    }

    /**
     * Reads the system brightness as an initial base, although captureStartValues replaces it on
     * every ACTION_DOWN.
     */
    public PlayerGestureController(Context context, View gestureView, GestureCallback callback) {
        this.context = context;
        this.gestureView = gestureView;
        this.callback = callback;
        initGestureDetector();
        startBrightness = SystemBrightness.getSystemBrightness(context);
    }

    /**
     * onSeekStart is called on every scroll step, not only the first; the base position is
     * captured on the first step only, so all steps of one drag are measured against the same
     * position.
     */
    private boolean seekBy(float diffX) {
        callback.onSeekStart();
        if (seekBasePosition == -1) {
            seekBasePosition = callback.getCurrentPosition();
        }
        callback.onSeek(seekBasePosition, diffX);
        return true;
    }

    /**
     * distanceX and distanceY here are total displacements from the first touch, not the per-event
     * deltas GestureDetector reports.
     */
    private boolean handleScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (adjustType == AdjustType.FastBackwardOrForward) {
            seekBy(distanceX);
        } else if (adjustType == AdjustType.Brightness) {
            adjustBrightness(distanceY);
        } else if (adjustType == AdjustType.Volume) {
            adjustVolume(distanceY);
        }
        return true;
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // While locked, double taps and scrolls are consumed and ignored; onSingleTapUp
                // has no such check.
                if (gestureLocked) {
                    return true;
                }
                // 双击时取消挂起的单击回调
                gestureView.removeCallbacks(hideRunnable);
                callback.onDoubleTap2();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (gestureLocked) {
                    return true;
                }
                if (e1 == null || e2 == null) {
                    return true;
                }
                // Decided once per drag: horizontal-dominant movement means seek, otherwise the
                // side where the drag began picks brightness (left half) or volume (right half).
                // Example: width 1080, vertical drag starting at x=300 gives brightness.
                if (adjustType == AdjustType.None) {
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        adjustType = AdjustType.FastBackwardOrForward;
                    } else {
                        if (e1.getX() < gestureView.getMeasuredWidth() / 2) {
                            adjustType = AdjustType.Brightness;
                        } else {
                            adjustType = AdjustType.Volume;
                        }
                    }
                }
                // Replace the incremental deltas with displacement since the down event, because
                // the adjust methods add to values captured at touch-down.
                distanceX = e2.getX() - e1.getX();
                distanceY = e2.getY() - e1.getY();
                return handleScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // 延迟回调 onSingleTap()，以便双击时可在 onDoubleTap 中取消
                gestureView.postDelayed(hideRunnable, 200);
                return true;
            }
        });
    }

    private boolean adjustBrightness(float distanceY) {
        if (adjustPanel == null) {
            return true;
        }
        // 将 distanceY 反向（向上滑动时 distanceY 为负，取反后大于 0 = 增加亮度）
        float deltaNorm = (-distanceY) / gestureView.getMeasuredHeight();
        AppLogger.log("PlayerGestureController", String.format("distanceY:%s", String.valueOf(-distanceY)));
        // 使用手势开始时的亮度作为基准
        float value = startBrightness + deltaNorm * 1.2F;
        if (value < 0f) value = 0f;
        else if (value > 1f) value = 1f;

        SystemBrightness.setBrightness(context, value);
        adjustPanel.b(value);
        brightnessAdjusted = true;
        return true;
    }

    /**
     * Runs on each ACTION_DOWN before any scroll, so volume and brightness drags start from the
     * values in effect when the finger touched down.
     */
    private void captureStartValues() {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        startVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        startBrightness = brightnessAdjusted ? SystemBrightness.getAppliedBrightness(context) : SystemBrightness.getSystemBrightness(context);
    }

    private boolean adjustVolume(float distanceY) {
        if (adjustPanel == null) {
            return true;
        }
        // 将 distanceY 反向（向上滑动时 distanceY 为负，取反后大于 0 = 增加音量）
        float deltaNorm = (-distanceY) / gestureView.getMeasuredHeight();
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Scales by the stream's step count, so a full-height drag covers 1.2 times the whole
        // range. Example: max 15, height 1000, upward drag of 100 px gives 0.1 × 15 × 1.2 = 1.8,
        // truncated to 1 step.
        float delta = deltaNorm * max * 1.2F;
        // 小幅度滑动时 delta 会被截断为 0，补偿到 ±1 保证微滑动至少调一档。
        int cur = (int) delta;
        // Example on the same view: a 20 px drag gives delta 0.36, which truncates to 0 but
        // exceeds 0.2, so it becomes +1; a 10 px drag gives 0.18 and leaves the volume unchanged.
        if (cur == 0 && Math.abs(delta) > 0.2f) {
            cur = deltaNorm > 0 ? 1 : deltaNorm < 0 ? -1 : 0;
        }
        // The step change is relative to startVolume from touch-down, then clamped to 0..max and
        // applied with flags 0, so the system volume UI is not shown.
        cur += startVolume;
        if (cur < 0) {
            cur = 0;
        } else if (cur >= max) {
            cur = max;
        }
        am.setStreamVolume(AudioManager.STREAM_MUSIC, cur, 0);
        adjustPanel.a((float) cur / max);
        return true;
    }

    /**
     * Ends any gesture so the next drag must choose its type again; also runs when canControl is
     * false, so a gesture stopped mid-way leaves no type set.
     */
    private void resetGestureState() {
        adjustType = AdjustType.None;
        if (progressAdjustPanel != null) {
            progressAdjustPanel.a();
        }
        if (adjustPanel != null) {
            adjustPanel.a();
        }
    }

    /**
     * Clears seek bookkeeping only; adjustType and the panels are left as they are.
     */
    public void reset() {
        seekBasePosition = -1;
        pendingSeekPosition = 0;
        touchDownX = 0;
    }

    /**
     * Runs 200 ms after a single tap unless onDoubleTap removes it first, which keeps the first
     * tap of a double tap from also reaching onSingleTap.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            callback.onSingleTap();
        }
    };

    public void onTouchEvent(MotionEvent event) {
        // When control is not allowed, each event only clears the gesture type and the detector
        // never sees it.
        if (!this.callback.canControl()) {
            resetGestureState();
            return;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Raw screen X is used so the seek displacement at the end does not depend on where
            // the view sits.
            touchDownX = event.getRawX();
            captureStartValues();
        }
        gestureDetector.onTouchEvent(event);
        // The seek end is reported here because GestureDetector has no callback for the end of a
        // scroll; CANCEL is treated like UP, so an interrupted drag still reaches onSeekEnd.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (adjustType == AdjustType.FastBackwardOrForward) {
                float diffX = event.getRawX() - touchDownX;
                callback.onSeekEnd(pendingSeekPosition, diffX);
                seekBasePosition = -1;
                pendingSeekPosition = 0;
                touchDownX = 0;
            }
            resetGestureState();
        }
    }

    /**
     * Replaces whatever the container holds with a new panel filling it (-1 is MATCH_PARENT).
     */
    public void attachAdjustPanel(FrameLayout container) {
        adjustPanelContainer = container;
        adjustPanel = new AdjustPanel(context);
        adjustPanelContainer.removeAllViews();
        adjustPanelContainer.addView(adjustPanel, new ViewGroup.LayoutParams(-1, -1));
    }

    public void setLocked(boolean locked) {
        gestureLocked = locked;
    }

    /**
     * Stores the position that the next ACTION_UP passes to onSeekEnd; attachProgressPanel must
     * have been called first, since the panel is used without a null check.
     */
    public void updateSeekProgress(boolean isForward, long displayProgress, long duration) {
        pendingSeekPosition = displayProgress;
        if (isForward) {
            progressAdjustPanel.a(displayProgress, duration);
        } else {
            progressAdjustPanel.b(displayProgress, duration);
        }
    }

    /**
     * Unlike attachAdjustPanel, existing children are kept; the panel starts hidden.
     */
    public void attachProgressPanel(FrameLayout container) {
        progressPanelContainer = container;
        progressAdjustPanel = new ProgressAdjustPanel(context);
        progressAdjustPanel.setVisibility(View.GONE);
        progressPanelContainer.addView(progressAdjustPanel, new ViewGroup.LayoutParams(-1, -1));
    }
}
