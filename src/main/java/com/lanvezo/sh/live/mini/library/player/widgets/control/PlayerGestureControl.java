/*
 * Turns touch events on the player view into gestures: a tap, a double tap, a horizontal drag to
 * seek, and a vertical drag that sets brightness on the left half and volume on the right half.
 * handleTouchEvent is the entry point; it reads the current volume and brightness on ACTION_DOWN,
 * feeds the GestureDetector, and on up or cancel finishes any seek and resets. The first scroll
 * event fixes the adjustment type until reset. Seeking goes through GestureOperationHelper, which
 * is expected to call showAdjustProgress so the last dragged offset can be reported back on
 * release.
 */
package com.lanvezo.sh.live.mini.library.player.widgets.control;

import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.NonNull;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvezo.sh.live.mini.library.player.utils.LogUtils;
import com.lanvezo.sh.live.mini.library.player.utils.MediaPlayerUtils;
import com.lanvezo.sh.live.mini.library.player.widgets.panel.AdjustPanel;
import com.lanvezo.sh.live.mini.library.player.widgets.panel.ProgressAdjustPanel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PlayerGestureControl {

    /**
     * Sentinel meaning no seek start has been captured yet; adjustProgress replaces it with the
     * player position on the first seek scroll.
     */
    private static final int INVALID_DRAG_PROGRESS = -1;     // 无效的快进进度
    /**
     * Delay before a single tap is delivered, giving a double tap time to cancel it.
     */
    private static final int DELAYED_MILLIS_DOUBLE_TAP = 200;

    private Context mContext;
    private View mPlayerRootView;

    private FrameLayout mProgressAdjustPanelContainer;       // 进度快进面板
    private FrameLayout mAdjustPanelContainer;               // 调整音量/亮度面板
    private ProgressAdjustPanel mProgressAdjustPanel;        // 进度快进面板
    private AdjustPanel mAdjustPanel;                        // 调整音量/亮度面板
    private GestureDetector mGestureDetector;                // 手势检测器

    /**
     * Chosen on the first onScroll of a gesture and kept until reset, so a drag that later turns
     * diagonal keeps adjusting the same thing.
     */
    private int mAdjustType = AdjustType.None;               // 滑动调节类型
    private long mStartDragProgressPosition = INVALID_DRAG_PROGRESS; // 开始调节进度时的位置
    /**
     * Brightness fraction in 0..1 at touch-down; each scroll adds its total offset to this fixed
     * baseline instead of accumulating.
     */
    private float mCurrentBrightness = 0f;                   // 当前亮度
    /**
     * Once true it stays true in this class, so later touch-downs read the window brightness
     * instead of the system setting.
     */
    private boolean mIsBrightnessUsed = false;               // 是否已经调节过亮度

    private int mCurrentVolume = 0;                          // 当前音量
    /**
     * Raw screen X at ACTION_DOWN, used for the final drag distance on release.
     */
    private float mStartDragX = 0f;                          // 开始X轴滑动的位置
    /**
     * Last offset passed to showAdjustProgress, handed to onEndDragProgress when the finger lifts.
     */
    private long mDragProgressPosition = 0L;                 // 拖拽进度

    private boolean mIsLock = false;                             // 是否锁屏
    private GestureOperationHelper mOperateHelper;           // 手势操作接口

    // 滑动可调整范围类型
    @Retention(RetentionPolicy.SOURCE)
    private @interface AdjustType {
        int None = -1;
        int Volume = 0;
        int Brightness = 1;
        int FastBackwardOrForward = 2;
    }

    public interface GestureOperationHelper {
        boolean onCanHandleGesture();
        void onSingleTap();
        void onDoubleTap();
        void onStartDragProgress();
        void onDragProgress(long startPosition, float deltaX);
        void onEndDragProgress(long startPosition, float deltaX);
        long getCurrentPosition();
    }

    public PlayerGestureControl(@NonNull Context context, @NonNull View playerRootView,
                                GestureOperationHelper operateHelper) {
        mContext = context;
        mPlayerRootView = playerRootView;
        mOperateHelper = operateHelper;
        initGestureDetector();
        // Initial baseline comes from the system setting, since no brightness has been applied
        // yet.
        mCurrentBrightness = MediaPlayerUtils.getSystemBrightnessPercent(context);
    }

    /**
     * 调节亮度
     * @param distanceY 调整的竖直距离
     */
    private boolean adjustBrightness(float distanceY) {
        if (mAdjustPanel == null) {
            return true;
        }
        // Example: height 1000, finger 250 px above its down point gives distanceY -250, useM 250,
        // factor 0.3, so 0.5 becomes 0.8, then clamped to 0..1.
        float totalM = mPlayerRootView.getMeasuredHeight();
        float useM = -1f * distanceY;
        float changeFactor = useM / totalM * 1.2f;
        LogUtils.d("PlayerGestureControl", String.format("distanceY:%s", String.valueOf(useM)));
        float newBrightnessPercentage = mCurrentBrightness + changeFactor;
        if (newBrightnessPercentage < 0) {
            newBrightnessPercentage = 0f;
        } else if (newBrightnessPercentage > 1f) {
            newBrightnessPercentage = 1f;
        }
        MediaPlayerUtils.setBrightness(mContext, newBrightnessPercentage);
        mAdjustPanel.adjustBrightness(newBrightnessPercentage);
        mIsBrightnessUsed = true;
        return true;
    }

    /**
     * Routes by the type fixed on the first scroll; horizontal drags use the X offset, vertical
     * ones the Y offset.
     */
    private boolean adjustInternal(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (mAdjustType == AdjustType.FastBackwardOrForward) {
            adjustProgress(distanceX);
        } else if (mAdjustType == AdjustType.Brightness) {
            adjustBrightness(distanceY);
        } else if (mAdjustType == AdjustType.Volume) {
            adjustVolume(distanceY);
        }
        return true;
    }

    private boolean adjustProgress(float deltaX) {
        // Called on every seek scroll event, not only the first.
        mOperateHelper.onStartDragProgress();
        // Start position is read once per drag and cleared on release or by prepareForPlay.
        if (mStartDragProgressPosition == INVALID_DRAG_PROGRESS) {
            mStartDragProgressPosition = mOperateHelper.getCurrentPosition();
        }
        mOperateHelper.onDragProgress(mStartDragProgressPosition, deltaX);

        return true;
    }

    /**
     * 调节音量
     * @param distanceY 调整的竖直距离
     */
    private boolean adjustVolume(float distanceY) {
        if (mAdjustPanel == null) {
            return true;
        }
        float totalM = mPlayerRootView.getMeasuredHeight();
        float useM = -1f * distanceY;
        // Example with height 1000 and max volume 15: 100 px up gives 1.8, so +1; 20 px up gives
        // 0.36, truncated to 0, then raised to +1; 10 px up gives 0.18 and no change.
        float changeFactor = useM / totalM;
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = streamMaxVolume;
        float changeVolume = changeFactor * maxVolume * 1.2f;
        int deltaV = (int) changeVolume;
        if ((deltaV == 0) && (Math.abs(changeVolume) > 0.2f)) {
            // 变化量不足1但超过0.2时，音量值加减1
            if (useM > 0) {
                deltaV = 1;
            } else if (useM < 0) {
                deltaV = -1;
            }
        }

        // 这里需要加上当前的音量值
        int newVolume = deltaV + mCurrentVolume;
        // Result is clamped to 0..max of the music stream.
        if (newVolume < 0) {
            newVolume = 0;
        } else if (newVolume >= streamMaxVolume){
            newVolume = streamMaxVolume;
        }

        // 变更音量值
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);

        // 更新显示面板
        float newVolumePercent = newVolume / maxVolume;
        // Panel gets a 0..1 fraction; the flag 0 above asks for no system volume UI.
        mAdjustPanel.adjustVolume(newVolumePercent);
        return true;
    }

    private void initGestureDetector() {
        mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // When locked, scrolls are consumed with no effect.
                if (mIsLock) {
                    return true;
                }
                // GestureDetector can hand a null first event; such scrolls are ignored.
                if (e1 == null || e2 == null) {
                    return true;
                }
                if (mAdjustType == AdjustType.None) {
                    // 如果是刚开始滑动，则需要判断当前滑动的是音量调节还是亮度调节，还是进度调节
                    float sX = Math.abs(distanceX);
                    float sY = Math.abs(distanceY);
                    // Horizontal wins only when strictly larger; a tie counts as vertical.
                    if (sX > sY) {
                        mAdjustType = AdjustType.FastBackwardOrForward;
                    } else if (e1.getX() < (mPlayerRootView.getMeasuredWidth() / 2)) {
                        // 左边按压，调亮度
                        mAdjustType = AdjustType.Brightness;
                    } else {
                        mAdjustType = AdjustType.Volume;
                    }
                }
                // Offsets are measured from the down event rather than using the per-event
                // distance arguments, matching the baselines read at touch-down.
                float deltaX = e2.getX() - e1.getX();
                float deltaY = e2.getY() - e1.getY();
                return  adjustInternal(e1, e2, deltaX, deltaY);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mIsLock) {
                    return true;
                }
                // Removes the delayed single-tap runnable so a double tap does not also trigger a
                // single tap.
                mPlayerRootView.removeCallbacks(mDoubleTapRunnable);
                mOperateHelper.onDoubleTap();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Not gated by the lock, so taps still reach onSingleTap while locked.
                mPlayerRootView.postDelayed(mDoubleTapRunnable, DELAYED_MILLIS_DOUBLE_TAP);
                return true;
            }
        });
    }

    /**
     * Hides both panels and clears the type; seek position fields are cleared elsewhere.
     */
    private void reset() {
        mAdjustType = AdjustType.None;
        if (mProgressAdjustPanel != null) {
            mProgressAdjustPanel.hidePanel();
        }
        if (mAdjustPanel != null) {
            mAdjustPanel.hidePanel();
        }
    }

    /**
     * 更新当前的信息，包括当前的音量和亮度
     */
    private void updateCurrentInfo() {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // After brightness has been changed here, the window value is the correct baseline rather
        // than the system one.
        if (mIsBrightnessUsed) {
            mCurrentBrightness = MediaPlayerUtils.getBrightnessPercent(mContext);
        } else {
            mCurrentBrightness = MediaPlayerUtils.getSystemBrightnessPercent(mContext);
        }
    }

    /**
     * Delivers the single tap once the double-tap window passes uncancelled.
     */
    private Runnable mDoubleTapRunnable = new Runnable() {
        @Override
        public void run() {
            mOperateHelper.onSingleTap();
        }
    };

    public void handleTouchEvent(@NonNull MotionEvent event) {
        // When the helper refuses, the event is not given to the detector and any adjustment in
        // progress is cleared.
        if (!mOperateHelper.onCanHandleGesture()) {
            reset();
            return;
        }
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mStartDragX = event.getRawX();
            // Runs before the detector so scroll handling uses fresh volume and brightness
            // baselines.
            updateCurrentInfo();
        }
        mGestureDetector.onTouchEvent(event);

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The offset passed is the last shown dragged offset, not mStartDragProgressPosition,
            // and the distance uses raw coordinates from touch-down.
            if (mAdjustType == AdjustType.FastBackwardOrForward) {
                float deltaX = event.getRawX() - mStartDragX;
                mOperateHelper.onEndDragProgress(mDragProgressPosition, deltaX);
                mStartDragProgressPosition = INVALID_DRAG_PROGRESS;
                mDragProgressPosition = 0L;
                mStartDragX = 0f;
            }
            reset();
        }
    }

    /**
     * Clears seek state so a new playback does not reuse an earlier drag start.
     */
    public void prepareForPlay() {
        mStartDragProgressPosition = INVALID_DRAG_PROGRESS;
        mDragProgressPosition = 0L;
        mStartDragX = 0f;
    }

    public void setAdjustPanelContainer(@NonNull FrameLayout adjustPanelContainer) {
        mAdjustPanelContainer = adjustPanelContainer;
        mAdjustPanel = new AdjustPanel(mContext);
        // Replaces whatever the container held; -1 is MATCH_PARENT for both dimensions.
        mAdjustPanelContainer.removeAllViews();
        mAdjustPanelContainer.addView(mAdjustPanel, new ViewGroup.LayoutParams(-1, -1));
    }

    public void setLock(boolean isLock) {
        mIsLock = isLock;
    }

    public void setProgressAdjustPanelContainer(@NonNull FrameLayout progressAdjustPanelContainer) {
        mProgressAdjustPanelContainer = progressAdjustPanelContainer;
        mProgressAdjustPanel = new ProgressAdjustPanel(mContext);
        // Added hidden and appended without removing existing children, unlike the adjust panel
        // container.
        mProgressAdjustPanel.setVisibility(View.GONE);
        mProgressAdjustPanelContainer.addView(mProgressAdjustPanel, new ViewGroup.LayoutParams(-1, -1));
    }

    /**
     * Requires setProgressAdjustPanelContainer to have been called first, since the panel is
     * dereferenced without a null check.
     */
    public void showAdjustProgress(boolean forward, long offset, long duration) {
        mDragProgressPosition = offset;
        if (forward) {
            mProgressAdjustPanel.adjustForward(offset, duration);
        } else {
            mProgressAdjustPanel.adjustBackward(offset, duration);
        }
    }
}
