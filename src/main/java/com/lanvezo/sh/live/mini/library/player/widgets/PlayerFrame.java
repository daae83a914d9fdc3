package com.lanvezo.sh.live.mini.library.player.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.player.base.BasePlayerInterface;
import com.lanvezo.sh.live.mini.library.player.base.BasePlayerListener;
import com.lanvezo.sh.live.mini.library.player.widgets.control.PlayerBottomControl;
import com.lanvezo.sh.live.mini.library.player.widgets.control.PlayerGestureControl;
import com.lanvezo.sh.live.mini.library.player.widgets.control.PlayerTopControl;
import com.lanvezo.sh.live.mini.library.player.widgets.panel.LockOperatorPanel;
import com.lanvezo.sh.live.mini.library.player.widgets.panel.PlayerLoadingOrErrorPanel;
import com.lanvezo.sh.live.mini.library.player.widgets.panel.ProcessPanel;

/**
 * The view of a player: the picture (getMediaRootLayout), the top and bottom bars, the loading and
 * error panel, the pause/replay panel, the lock and the gestures (tap shows the bars, double tap
 * pauses, a horizontal drag seeks, vertical drags set brightness and volume). A subclass plays:
 * it gives the media calls and the hooks below. While a trial (audition) limit is set the frame
 * asks checkAudition() each second.
 */
public abstract class PlayerFrame extends FrameLayout implements BasePlayerInterface {

    private static final long CONTROL_BAR_MILLIS = 5000;
    private static final long AUDITION_CHECK_MILLIS = 1000;

    protected FrameLayout mRootView;
    protected PlayerTopControl mTopControl;
    protected PlayerBottomControl mBottomControl;
    protected PlayerGestureControl mGestureController;
    protected PlayerLoadingOrErrorPanel mLoadingAndErrorPanel;
    protected boolean mIsFullscreen;
    protected boolean mShowControlBarFirst = true;
    private FrameLayout mMediaRootLayout;
    private ProcessPanel mProcessPanel;
    private LockOperatorPanel mLockPanel;
    private boolean mIsLive;

    private final Runnable mHideControlBar = new Runnable() {
        @Override
        public void run() {
            mTopControl.setVisibility(GONE);
            mBottomControl.setVisibility(GONE);
        }
    };

    private final Runnable mAuditionCheck = new Runnable() {
        @Override
        public void run() {
            if (!checkAudition()) {
                postDelayed(this, AUDITION_CHECK_MILLIS);
            }
        }
    };

    public PlayerFrame(@NonNull Context context) {
        this(context, null);
    }

    public PlayerFrame(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerFrame(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFrame(context);
    }

    private void initFrame(Context context) {
        setBackgroundColor(0xFF000000);
        mRootView = new FrameLayout(context);
        addView(mRootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mMediaRootLayout = new FrameLayout(context);
        mRootView.addView(mMediaRootLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mLoadingAndErrorPanel = new PlayerLoadingOrErrorPanel(context);
        mRootView.addView(mLoadingAndErrorPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        FrameLayout adjustContainer = new FrameLayout(context);
        mRootView.addView(adjustContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        FrameLayout progressContainer = new FrameLayout(context);
        mRootView.addView(progressContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mProcessPanel = new ProcessPanel(context);
        mProcessPanel.setVisibility(GONE);
        mProcessPanel.setOperationHelper(new ProcessPanel.IProcessPanelOperationHelper() {
            @Override
            public void onOperation(int operatorType) {
                if (operatorType == ProcessPanel.OPERATOR_REPLAY_PLAY) {
                    seekTo(0);
                }
                resume();
                hideProcess();
            }
        });
        mRootView.addView(mProcessPanel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mTopControl = new PlayerTopControl(context, this);
        mRootView.addView(mTopControl, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        mBottomControl = new PlayerBottomControl(context);
        mRootView.addView(mBottomControl, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mLockPanel = new LockOperatorPanel(context);
        mLockPanel.setLockChangedListener(new LockOperatorPanel.ILockChangedListener() {
            @Override
            public void onChanged(boolean locked) {
                mGestureController.setLock(locked);
                if (locked) {
                    mHideControlBar.run();
                } else {
                    showControlBar();
                }
            }
        });
        mRootView.addView(mLockPanel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        mGestureController = new PlayerGestureControl(context, mRootView, new PlayerGestureControl.GestureOperationHelper() {
            @Override
            public boolean onCanHandleGesture() {
                return !isLoadingFailed();
            }

            @Override
            public void onSingleTap() {
                handleSingleTap();
            }

            @Override
            public void onDoubleTap() {
                if (isPlaying()) {
                    pause();
                } else {
                    resume();
                }
            }

            @Override
            public void onStartDragProgress() {
            }

            @Override
            public void onDragProgress(long startPosition, float deltaX) {
                handleDragProgress(startPosition, deltaX);
            }

            @Override
            public void onEndDragProgress(long startPosition, float deltaX) {
                handleEndDragProgress(startPosition, deltaX);
            }

            @Override
            public long getCurrentPosition() {
                return PlayerFrame.this.getCurrentPosition();
            }
        });
        mGestureController.setAdjustPanelContainer(adjustContainer);
        mGestureController.setProgressAdjustPanelContainer(progressContainer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureController.handleTouchEvent(event);
        return true;
    }

    /** Where the picture's view goes. */
    protected FrameLayout getMediaRootLayout() {
        return mMediaRootLayout;
    }

    public boolean isLive() {
        return mIsLive;
    }

    /** A live stream has no position to seek to. */
    public void setLive(boolean live) {
        mIsLive = live;
    }

    protected void showLoading() {
        mLoadingAndErrorPanel.setVisibility(VISIBLE);
        mLoadingAndErrorPanel.showError(false);
        mLoadingAndErrorPanel.showLoading(getCustomLoadingView());
    }

    protected void hideLoading() {
        mLoadingAndErrorPanel.stopLoading();
    }

    protected void showError(boolean show) {
        if (show) {
            hideLoading();
        }
        mLoadingAndErrorPanel.setVisibility(VISIBLE);
        mLoadingAndErrorPanel.showError(show, getCustomErrorView());
    }

    /** Shows the bars for a while. */
    protected void showControlBar() {
        if (mLockPanel.isLocked()) {
            return;
        }
        mTopControl.setVisibility(VISIBLE);
        mBottomControl.setVisibility(VISIBLE);
        removeCallbacks(mHideControlBar);
        postDelayed(mHideControlBar, CONTROL_BAR_MILLIS);
    }

    /** A tap shows or hides the bars and the lock. */
    protected void handleSingleTap() {
        if (mBottomControl.getVisibility() == VISIBLE) {
            mHideControlBar.run();
            mLockPanel.hide();
        } else {
            showControlBar();
            mLockPanel.show();
        }
    }

    protected void showProcessPlay() {
        mProcessPanel.setOperatorType(ProcessPanel.OPERATOR_RE_VIDEO);
        mProcessPanel.show(R.drawable.robin_player_live_player_global_unlock);
    }

    protected void showProcessRefresh() {
        mProcessPanel.setOperatorType(ProcessPanel.OPERATOR_REPLAY_PLAY);
        mProcessPanel.show(R.drawable.robin_player_live_player_global_lock);
    }

    protected void hideProcess() {
        mProcessPanel.hide();
    }

    protected void scheduleAuditionCheck() {
        removeCallbacks(mAuditionCheck);
        postDelayed(mAuditionCheck, AUDITION_CHECK_MILLIS);
    }

    protected void unScheduleAuditionCheck() {
        removeCallbacks(mAuditionCheck);
    }

    /** Switches between the small and the full-screen player. */
    public void switchFullScreen() {
        boolean current = mIsFullscreen;
        mIsFullscreen = !current;
        toggleFullScreen(current, mIsFullscreen);
    }

    public void destroy() {
        removeCallbacks(mHideControlBar);
        unScheduleAuditionCheck();
        mBottomControl.stop();
    }

    public abstract void addPlayerListener(BasePlayerListener playerListener);

    /** Whether the trial time is over: then the player has stopped. */
    protected abstract boolean checkAudition();

    protected abstract View getBottomBarLeftExtraView();

    protected abstract View getBottomBarRightExtraView();

    protected abstract View getCustomErrorView();

    protected abstract View getCustomLoadingView();

    protected abstract View getTopBarExtraView();

    protected abstract void handleDragProgress(long lastMovingPosition, float deltaX);

    protected abstract void handleEndDragProgress(long lastMovingPosition, float deltaX);

    public abstract void onBackClicked();

    protected abstract void toggleFullScreen(boolean currFull, boolean newFull);

    protected abstract void updateMediaSize(int rotationDegree, int mediaWidth, int mediaHeight, boolean fixedHeight);
}
