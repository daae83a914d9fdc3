/*
 * A video view that shows loading, error and control-bar UI around a surface-rendered media
 * player. The constructors inflate a SurfaceView into the frame's media root and create a player
 * that draws on it. They register mBaseHandlePlayerListener first, so player events drive the
 * loading, error and control UI. Callers set a RobinPlayerListener and then call playMedia, which
 * validates the video info, starts playback and, when an audition limit is given, schedules
 * checkAudition. On an error with auto-reload on, the view shows loading, reports the position to
 * the listener and posts a runnable that shows the error unless a new playMedia call or destroy
 * removes it first.
 */
package com.lanvezo.sh.live.mini.library.player.open;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.player.base.BasePlayerListener;
import com.lanvezo.sh.live.mini.library.player.base.Constants;
import com.lanvezo.sh.live.mini.library.player.base.SimplePlayerListener;
import com.lanvezo.sh.live.mini.library.player.bean.VideoInfoBean;
import com.lanvezo.sh.live.mini.library.player.player.BaseMediaPlayer;
import com.lanvezo.sh.live.mini.library.player.player.extra.xbfx.XBFXImplMediaPlayer;
import com.lanvezo.sh.live.mini.library.player.player.local.SystemImplMediaPlayer;
import com.lanvezo.sh.live.mini.library.player.player.render.SurfaceViewMediaRender;
import com.lanvezo.sh.live.mini.library.player.widgets.PlayerFrame;
import com.lanvezo.sh.live.mini.library.player.widgets.panel.PlayerLoadingOrErrorPanel;

public class RobinMediaPlayer extends PlayerFrame {
    private static final String TAG = "RobinMediaPlayer";

    /**
     * The app-side listener. Every use is null-checked, so the view also works without one, but
     * refresh, reload, back and fullscreen events then go nowhere.
     */
    private RobinPlayerListener mPlayerListener;
    /**
     * Created once in initMediaPlayer and never replaced; it stays null in edit mode. Most methods
     * delegate to it without a null check; only destroy checks it.
     */
    private BaseMediaPlayer mMediaPlayer;
    /**
     * Replaced by each playMedia call; playMediaInternal and checkAudition dereference it, so
     * playMedia must run before either.
     */
    private PlayVideoInfo mPlayVideoInfo;

    // 是否在出错的时候自动重新加载
    protected boolean mAutoReloadWhenError = false;
    /**
     * Posted by the auto-reload branch of onError. If it runs, no playMedia call removed it within
     * the waiting delay, so the reload is treated as failed.
     */
    private Runnable mAutoReloadWaitingRunnable = new Runnable() {

        @Override
        public void run() {
            Log.e(TAG, "Auto-Reload Failed, Will Show Error!");
            showError(true);
        }
    };

    /**
     * Maps player events onto this frame's panels. It is added in initMediaPlayer before any app
     * listener.
     */
    private BasePlayerListener mBaseHandlePlayerListener = new SimplePlayerListener() {

        @Override
        public void onError(int code, boolean retryByDefaultUI, String msg) {
            super.onError(code, retryByDefaultUI, msg);
            // Auto-reload needs both the view's flag and the player's retryByDefaultUI; if either
            // is false the error panel shows at once.
            if (mAutoReloadWhenError && retryByDefaultUI) {
                // 正在加载
                showLoading();

                // The position comes from the bottom control bar, so the listener receives the
                // position the bar last showed.
                long playPosition = mBottomControl.getPlayPosition();
                Log.e(TAG, String.format("Error! But Will Auto-Reload, playPosition = %d!!!", playPosition));

                // The reload is up to the listener; calling playMedia from here runs
                // playMediaInternal, which removes the pending failure runnable.
                if (mPlayerListener != null) {
                    mPlayerListener.onReloadFromPosition(playPosition);
                }

                // Waits 20 s before the reload counts as failed.
                postDelayed(mAutoReloadWaitingRunnable, Constants.DELAYED_MILLIS_AUTO_RELOAD_WAITING);
            } else {
                Log.e(TAG, "Error! But Not Auto-Reload, Will Show Error!");
                showError(true);
            }
        }

        @Override
        public void onFinishLoading() {
            super.onFinishLoading();
            hideLoading();

            // mShowControlBarFirst is inherited from PlayerFrame and decides whether the bar
            // appears as soon as loading finishes.
            if (mShowControlBarFirst) {
                showControlBar();
            }
        }

        @Override
        public void onLoadFailed() {
            super.onLoadFailed();
            showError(true);
        }

        @Override
        public void onLoading() {
            super.onLoading();
            showLoading();
        }

        @Override
        public void onPaused() {
            super.onPaused();
            showProcessPlay();
        }

        @Override
        public void onPlayComplete() {
            super.onPlayComplete();
            showProcessRefresh();
        }

        @Override
        public void onResumed() {
            super.onResumed();
            hideProcess();
        }

        @Override
        public void onSeekComplete() {
            super.onSeekComplete();
            hideLoading();
        }

        @Override
        public void onStartPlay() {
            super.onStartPlay();
            hideProcess();
        }

        @Override
        public void onStartSeek() {
            super.onStartSeek();
            showLoading();
        }
    };

    public RobinMediaPlayer(@NonNull Context context) {
        super(context);
        init(context);
    }

    public RobinMediaPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RobinMediaPlayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Returns early in the layout editor, leaving mMediaPlayer null. The layout must be inflated
     * before initMediaPlayer, because that method looks up R.id.player_surface in it.
     */
    private void init(Context context) {
        if (isInEditMode()) {
            return;
        }

        View.inflate(context, R.layout.robin_player_layout_surface_view, getMediaRootLayout());

        initView(context);
        initMediaPlayer();
        requestFocus();
    }

    /**
     * An extra view from a subclass hook replaces whatever the container held. The hooks here
     * return null, so the default containers stay as createDefault built them.
     */
    private void initBottomWidgets(Context context) {
        mBottomControl.createDefault();

        if (getBottomBarLeftExtraView() != null) {
            mBottomControl.getLeftExtraContainer().removeAllViews();
            mBottomControl.getLeftExtraContainer().addView(getBottomBarLeftExtraView());
        }

        if (getBottomBarRightExtraView() != null) {
            mBottomControl.getRightExtraContainer().removeAllViews();
            mBottomControl.getRightExtraContainer().addView(getBottomBarRightExtraView());
        }
    }

    private void initLoadingAndErrorWidgets(Context context) {
        // The error panel's refresh asks the listener to replay from the bar's position. Without a
        // listener the button does nothing.
        mLoadingAndErrorPanel.setDefaultRefreshListener(new PlayerLoadingOrErrorPanel.IDefaultRefreshListener() {

            @Override
            public void onRefresh() {
                if (mPlayerListener != null) {
                    long playPosition = mBottomControl.getPlayPosition();
                    mPlayerListener.onReplayMedia(playPosition);
                }
            }
        });

        mLoadingAndErrorPanel.setLoadingAnimationListener(new PlayerLoadingOrErrorPanel.ILoadingAnimationListener() {
            @Override
            public void onAnimationEnd() {
                if (mPlayerListener != null) {
                    mPlayerListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationStart() {
                if (mPlayerListener != null) {
                    mPlayerListener.onAnimationStart();
                }
            }
        });
    }

    /**
     * The render wraps the inflated SurfaceView. Auto-resume is set on the player so that playback
     * continues when the surface holder is created again.
     */
    private void initMediaPlayer() {
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.player_surface);
        mMediaPlayer = createXBFXMediaPlayer(new SurfaceViewMediaRender(surfaceView));
        mMediaPlayer.addPlayerListener(mBaseHandlePlayerListener);
        mMediaPlayer.setAutoResumeWhenHolderCreated(true);
        mBottomControl.setPlayerFrame(this);
    }

    private void initTopWidgets(Context context) {
        mTopControl.createDefault();

        if (getTopBarExtraView() != null) {
            mTopControl.getTopBarExtraContainer().removeAllViews();
            mTopControl.getTopBarExtraContainer().addView(getTopBarExtraView());
        }
    }

    private void initView(Context context) {
        initTopWidgets(context);
        initBottomWidgets(context);
        initLoadingAndErrorWidgets(context);
    }

    /**
     * The old audition check and any pending auto-reload failure are cancelled before validation.
     * This way a new call, including a reload, stops stale timers even if the new info turns out
     * invalid.
     */
    private void playMediaInternal() {
        unScheduleAuditionCheck();

        mBottomControl.prepareForPlay();
        mGestureController.prepareForPlay();

        removeCallbacks(mAutoReloadWaitingRunnable);

        // Invalid info shows the error panel and returns before play, so no audition check is
        // scheduled.
        if (!VideoInfoBean.validate(mPlayVideoInfo.bean)) {
            // 视频信息不合法
            showError(true);
            return;
        }

        // Clears an error panel left from an earlier failure before playback starts.
        showError(false);
        mMediaPlayer.play(mPlayVideoInfo.bean);

        // An audition length of 0 or less means no time limit, so no check is scheduled.
        if (mPlayVideoInfo.auditionTimeSeconds > 0) {
            scheduleAuditionCheck();
        }
    }

    /**
     * Only registers with the player; unlike setPlayerListener, the listener is not stored, so it
     * receives no Robin-specific callbacks.
     */
    @Override
    public void addPlayerListener(BasePlayerListener playerListener) {
        mMediaPlayer.addPlayerListener(playerListener);
    }

    /**
     * Compares the player position in milliseconds against the audition limit in seconds times
     * 1000. For example, 30 seconds stops playback once the position reaches 30000. Returns true
     * when playback was stopped and the listener was told.
     */
    @Override
    protected boolean checkAudition() {
        boolean teardown = false;
        if (mMediaPlayer.getCurrentPosition()  >= mPlayVideoInfo.auditionTimeSeconds * 1000) {
            teardown = true;

            stop();

            if (mPlayerListener != null) {
                mPlayerListener.onAuditionCompleted();
            }
        }

        return teardown;
    }

    /**
     * Alternative player factories; initMediaPlayer calls only createXBFXMediaPlayer, so a
     * subclass changes the engine by overriding that one.
     */
    protected BaseMediaPlayer createSystemMediaPlayer(SurfaceViewMediaRender mediaRender) {
        return new SystemImplMediaPlayer(getContext(), mediaRender);
    }

    protected BaseMediaPlayer createXBFXMediaPlayer(SurfaceViewMediaRender mediaRender) {
        return new XBFXImplMediaPlayer(getContext(), mediaRender);
    }

    /**
     * Removing the runnable keeps a pending auto-reload failure from showing an error after
     * destruction.
     */
    @Override
    public void destroy() {
        super.destroy();

        removeCallbacks(mAutoReloadWaitingRunnable);

        if (mMediaPlayer != null) {
            mMediaPlayer.destroy();
        }
    }

    /**
     * The extra-view and custom-view hooks all return null, which keeps the base frame's defaults;
     * subclasses override them to supply views.
     */
    @Override
    protected View getBottomBarLeftExtraView() {
        return null;
    }

    @Override
    protected View getBottomBarRightExtraView() {
        return null;
    }

    @Override
    public int getBufferPercent() {
        return mMediaPlayer.getBufferPercent();
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    protected View getCustomErrorView() {
        return null;
    }

    @Override
    protected View getCustomLoadingView() {
        return null;
    }

    @Override
    public long getDuration() {
        return mMediaPlayer.getDuration();
    }

    @Override
    protected View getTopBarExtraView() {
        return null;
    }

    /**
     * Only the UI follows the drag; the seek happens in handleEndDragProgress. For example, with a
     * 1000 px wide root, deltaX 250 and a 60000 ms duration, the offset is 0.25 × 60000 = 15000
     * ms. From lastMovingPosition 50000 that gives 65000, which is clamped to 60000.
     */
    @Override
    protected void handleDragProgress(long lastMovingPosition, float deltaX) {
        if (isLive()) {
            // 直播不支持拖动进度条
            return;
        }

        float deltaPercent = deltaX / mRootView.getMeasuredWidth();
        long duration = getDuration();
        // 毫秒值, 含义是拖动的进度条发生的偏移量
        int deltaPosition = (int) (duration * deltaPercent);

        // 含义是拖拽时, 进度条需要到达的绝对位置
        long absolutePosition = lastMovingPosition + deltaPosition;
        if (absolutePosition < 0) {
            absolutePosition = 0;
        } else if (absolutePosition > duration) {
            absolutePosition = duration;
        }

        // A zero offset counts as moving backward.
        boolean increase = deltaPosition > 0;
        mGestureController.showAdjustProgress(increase, absolutePosition, duration);

        // 显示下方进度条位置
        mBottomControl.dragProgress(absolutePosition);
    }

    /**
     * Seeks to lastMovingPosition as given, without applying deltaX, and then resumes if paused.
     * resume does nothing while loading.
     */
    @Override
    protected void handleEndDragProgress(long lastMovingPosition, float deltaX) {
        if (isLive()) {
            return;
        }

        seekTo(lastMovingPosition);
        if (!isPlaying()) {
            resume();
        }
    }

    @Override
    public boolean isLoading() {
        return mMediaPlayer.isLoading();
    }

    @Override
    public boolean isLoadingFailed() {
        return mMediaPlayer.isLoadingFailed();
    }

    @Override
    public boolean isPaused() {
        return mMediaPlayer.isPaused();
    }

    @Override
    public boolean isPlayCompleted() {
        return mMediaPlayer.isPlayCompleted();
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    @Override
    public void onBackClicked() {
        if (mPlayerListener != null) {
            mPlayerListener.onTitleBackClicked();
        }
    }

    /**
     * Ignored while the player is loading, as is resume.
     */
    @Override
    public void pause() {
        if (isLoading()) {
            return;
        }

        mMediaPlayer.pause();
    }

    /**
     * Starts at position 0 with no audition limit.
     */
    public void playMedia(@NonNull String url) {
        playMedia(url, 0);
    }

    public void playMedia(@NonNull String url, int startPosition) {
        playMedia(url, startPosition, 0);
    }

    /**
     * Each call builds a new VideoInfoBean and replaces mPlayVideoInfo before playing.
     */
    public void playMedia(@NonNull String url, int startPosition, int auditionTimeSeconds) {
        VideoInfoBean videoInfo = new VideoInfoBean(url);
        videoInfo.setCurrentPosition(startPosition);

        mPlayVideoInfo = new PlayVideoInfo(videoInfo, auditionTimeSeconds);
        playMediaInternal();
    }

    @Override
    public void resume() {
        if (isLoading()) {
            return;
        }

        mMediaPlayer.resume();
    }

    @Override
    public void seekTo(long position) {
        mMediaPlayer.seekTo(position);
    }

    /**
     * Stores the listener for Robin-specific callbacks and registers it with the player for base
     * events. mMediaPlayer must exist, so this is never valid in edit mode.
     */
    public void setPlayerListener(RobinPlayerListener playerListener) {
        mPlayerListener = playerListener;
        mMediaPlayer.addPlayerListener(playerListener);
    }

    @Override
    public void setVolume(float percent) {
        mMediaPlayer.setVolume(percent);
    }

    /**
     * Cancels the audition check before stopping, so a stopped player is not checked again.
     */
    @Override
    public void stop() {
        unScheduleAuditionCheck();
        mMediaPlayer.stop();
    }

    /**
     * The view does not change its own layout; the listener decides fullscreen, and nothing
     * happens without one.
     */
    @Override
    protected void toggleFullScreen(boolean currFull, boolean newFull) {
        if (mPlayerListener == null) {
            return;
        }

        mPlayerListener.onToggleFullscreen(currFull, newFull);
    }

    @Override
    protected void updateMediaSize(int rotationDegree, int mediaWidth, int mediaHeight, boolean fixedHeight) {
        mMediaPlayer.updateMediaRenderSize(rotationDegree, mediaWidth, mediaHeight, fixedHeight);
    }

    /**
     * Pairs the video bean with its audition limit in seconds; 0 or less means unlimited.
     */
    private class PlayVideoInfo {
        public int auditionTimeSeconds;
        public VideoInfoBean bean;

        public PlayVideoInfo(VideoInfoBean bean, int auditionTimeSeconds) {
            this.bean = bean;
            this.auditionTimeSeconds = auditionTimeSeconds;
        }
    }

    /**
     * Adds Robin events to the base player events. onReloadFromPosition comes from the auto-reload
     * path, and onReplayMedia comes from the error panel's refresh button.
     */
    public interface RobinPlayerListener extends BasePlayerListener {
        void onAnimationEnd();

        void onAnimationStart();

        void onAuditionCompleted();

        void onReloadFromPosition(long playPosition);

        void onReplayMedia(long playPosition);

        void onTitleBackClicked();

        void onToggleFullscreen(boolean oldFullScreen, boolean newFullScreen);
    }
}
