/*
 * Builds a player view on top of MediaPlayerFrame: construction inflates the layout, customizes
 * the inherited top and bottom control bars, and creates one MediaPlayerCore engine that draws
 * into the player_surface SurfaceView. Callers start playback through the playMedia overloads,
 * which wrap the URL in a VideoInfo plus an audition limit and hand it to the engine. Engine
 * events reach an internal listener that drives the loading and error panel and the optional
 * auto-reload. Button clicks and playback milestones go to the single Listener set by
 * setPlayerListener.
 */
package com.sh.robin.player.app.out;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.sh.robin.player.app.R;
import com.sh.robin.player.app.listener.DefaultPlayerListener;
import com.sh.robin.player.app.listener.PlayerEventListener;
import com.sh.robin.player.app.player.MediaPlayerCore;
import com.sh.robin.player.app.player.system.SystemMediaPlayer;
import com.sh.robin.player.app.player.system.surface.SystemSurfaceHolder;
import com.sh.robin.player.app.player.system.surface.SystemSurfaceHolderCallback;
import com.sh.robin.player.app.player.xbfx.XBFXMediaPlayer;
import com.sh.robin.player.app.player.xbfx.surface.XBFXSurfaceHolder;
import com.sh.robin.player.app.player.xbfx.surface.XBFXSurfaceHolderCallback;
import com.sh.robin.player.app.module.VideoInfo;
import com.sh.robin.player.app.widgets.MediaPlayerFrame;
import com.sh.robin.player.app.widgets.panel.PlayerLoadingPanel;

import java.util.Map;

public class BesTVLiveMediaPlayer extends MediaPlayerFrame {

    private static final String TAG = "BesTVLiveMediaPlayer";
    /**
     * Wait before an auto-reload is treated as failed: 20 * 1000 = 20000 ms, that is 20 seconds.
     */
    private static final int DELAYED_MILLIS_AUTO_RELOAD_WAITING = 20 * 1000;
    private MediaPlayerCore mMediaPlayer;

    private PlayVideoInfo mPlayVideoInfo;
    private Listener mPlayerListener;

    private View mLiveStatusView;

    private View mTopDownloadView;
    private ToggleButton mTopBulletScreenToggleButton;

    private View mTopAirDropView;
    private View mTopShareView;

    /**
     * Registered on the engine first in initMediaPlayer; it only updates this view's panels and
     * control bars, while the caller's Listener is added separately by setPlayerListener.
     */
    private PlayerEventListener mBaseHandleLoadingMediaPlayerListener = new DefaultPlayerListener() {

        @Override
        public void onError(int what, boolean isReload, String message) {
            // The error panel is shown unless auto-reload is on and the engine flags the error as
            // reloadable; both must be true to try a reload.
            if (!mAutoReloadWhenError || !isReload) {
                Log.e(TAG, "Error! But Not Auto-Reload, Will Show Error!");
                showError(true);
                return;
            }
            mIsReload = true;
            showLoading(false);

            // The bottom bar's position is taken so the caller can restart from where the user
            // was; the 20 s runnable then shows the error unless playMediaInternal or destroy
            // removes it first.
            long playPositionMillis = mBottomControl.getPlayPosition();
            Log.e(TAG, String.format("Error! But Will Auto-Reload, playPosition = %d!!!", playPositionMillis));

            if (mPlayerListener != null) {
                mPlayerListener.onReloadFromPosition(playPositionMillis);
            }
            postDelayed(mAutoReloadWaitingRunnable, DELAYED_MILLIS_AUTO_RELOAD_WAITING);
        }

        @Override
        public void onStartSeek() {
            showLoading(false);
        }

        @Override
        public void onSeekComplete() {
            hideLoading();
        }

        @Override
        public void onLoading() {
            if (mIsReload) {
                mIsReload = false;
            }
            showLoading(false);
        }

        @Override
        public void onFinishLoading() {
            hideLoading();

            mBottomControl.updateFullScreenState(mIsFullscreen);

            // Control bars are shown here only when the inherited show counter is still zero.
            if (mShowTopAndBottomBarCount == 0) {
                showControlBar();
            }
        }

        @Override
        public void onLoadFailed() {
            showError(true);
        }
    };

    /**
     * Set when an auto-reload starts and cleared on the next onLoading event.
     */
    private boolean mIsReload = false;
    private boolean mAutoReloadWhenError = false;

    private boolean mIsLive = false;

    private boolean mIsTopBulletScreenEnable = false;
    private boolean mIsTopAirDropEnable = false;
    private boolean mIsTopShareEnable = false;
    private boolean mIsTopDownloadEnable = false;

    public BesTVLiveMediaPlayer(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BesTVLiveMediaPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BesTVLiveMediaPlayer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // In the layout editor nothing is inflated and no engine is made, so mMediaPlayer stays
        // null.
        if (isInEditMode()) {
            return;
        }

        inflate(context, R.layout.layout_robin_media_player, getMediaRootLayout());
        initView(context);
        // The engine is created after the layout is inflated, since initMediaPlayer finds
        // player_surface by id.
        initMediaPlayer();

        requestFocus();
    }

    private void initView(Context context) {
        mTopControl.setLayout(R.layout.layout_live_player_top_control);
        mTopControl.setIsShowTimeAndPower(true);
        doTopBarExtraView(context, mTopControl.getTopBarExtraContainer());

        mBottomControl.setLayout(R.layout.layout_live_player_bottom_control);
        mBottomControl.setPlayPauseIcons(R.drawable.selector_live_player_play_btn, R.drawable.selector_live_player_pause_btn);
        mBottomControl.setFullScreenIcons(-1, R.drawable.selector_live_player_icon_fullscreen_stretch);
        mBottomControl.setShowVolumeView(false);
        doBottomBarLeftExtraView(context, mBottomControl.getLeftExtraContainer());

        doGeneralMsgContainerView(context);
    }

    /**
     * Inflates the optional top-bar buttons and wires each one to forward to mPlayerListener,
     * doing nothing while no listener is set; a null container leaves all four views null, which
     * the setTop*Enable methods check for.
     */
    private void doTopBarExtraView(Context context, ViewGroup topBarExtraContainer) {
        if (topBarExtraContainer == null) {
            return;
        }

        View topBarExtraView = inflate(context, R.layout.view_top_bar_extra, topBarExtraContainer);
        mTopBulletScreenToggleButton = topBarExtraView.findViewById(R.id.tb_bullet_screen);
        mTopAirDropView = topBarExtraView.findViewById(R.id.player_air_drop);
        mTopShareView = topBarExtraView.findViewById(R.id.player_share);
        mTopDownloadView = topBarExtraView.findViewById(R.id.player_download);

        mTopBulletScreenToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mPlayerListener != null) {
                    mPlayerListener.onCheckedChanged(isChecked);
                }
            }
        });

        mTopDownloadView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPlayerListener != null) {
                    mPlayerListener.onDownloadClicked();
                }
            }
        });

        mTopShareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPlayerListener != null) {
                    mPlayerListener.onSharedClicked();
                }
            }
        });

        mTopAirDropView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPlayerListener != null) {
                    mPlayerListener.onAirDropClicked();
                }
            }
        });
    }

    private void doBottomBarLeftExtraView(Context context, ViewGroup bottomBarLeftExtraContainer) {
        if (bottomBarLeftExtraContainer == null) {
            return;
        }

        View bottomBarExtraView = inflate(context, R.layout.view_live_player_bottom_left_extra_item, bottomBarLeftExtraContainer);
        mLiveStatusView = bottomBarExtraView.findViewById(R.id.live_player_live_status);
        // mIsLive is still false during construction, so the badge starts hidden until setIsLive
        // is called.
        mLiveStatusView.setVisibility(mIsLive ? VISIBLE : GONE);
    }

    private void doBottomBarRightExtraView(Context context, ViewGroup bottomBarRightExtraContainer) {
    }

    private void doGeneralMsgContainerView(Context context) {
        mLoadingPanel.setErrorIcon(R.mipmap.bestv_live_logo_player);
        addGeneralMsgContainerChild(null);
    }

    /**
     * Passing null adds a refresh button to the loading panel whose click asks the Listener to
     * replay from the bottom bar's current position; any other view replaces the panel's message
     * view instead.
     */
    public void addGeneralMsgContainerChild(View generalMsgContainerChild) {
        if (generalMsgContainerChild == null) {
            mLoadingPanel.addRefreshButton();
            mLoadingPanel.setOnRefreshClickListener(new PlayerLoadingPanel.RefreshListener() {
                @Override
                public void onRefresh() {
                    if (mPlayerListener != null) {
                        long playPositionMillis = mBottomControl.getPlayPosition();
                        Log.e(TAG, String.format("Will Replay Media From Position: %d.", playPositionMillis));
                        mPlayerListener.onReplayMedia(playPositionMillis);
                    }
                }
            });
        } else {
            mLoadingPanel.setMessageView(generalMsgContainerChild);
        }
    }

    private void initMediaPlayer() {
        SurfaceView surfaceView = findViewById(R.id.player_surface);
        // typeMediaPlayer() returns 2 in this class, so the XBFX engine is built; any other value
        // gives the system engine. This runs from the constructor, so an override in a subclass
        // runs before that subclass's own fields are initialized.
        mMediaPlayer = typeMediaPlayer() == 2
                ? createXBFXMediaPlayer(new XBFXSurfaceHolder(surfaceView))
                : createSystemMediaPlayer(new SystemSurfaceHolder(surfaceView));
        mMediaPlayer.addPlayerListener(mBaseHandleLoadingMediaPlayerListener);
        mMediaPlayer.setAutoPlay(true);
        mBottomControl.setMediaPlayerFrame(this);
    }

    protected MediaPlayerCore createSystemMediaPlayer(SystemSurfaceHolderCallback holderCallback) {
        return new SystemMediaPlayer(getContext(), holderCallback);
    }

    protected MediaPlayerCore createXBFXMediaPlayer(XBFXSurfaceHolderCallback holderCallback) {
        return new XBFXMediaPlayer(getContext(), holderCallback);
    }

    public void playMedia(String url) {
        playMedia(url, 0);
    }

    public void playMedia(String url, int dynamicRate) {
        playMedia(url, dynamicRate, 0);
    }

    public void playMedia(String url, int dynamicRate, int auditionTime) {
        playMedia(url, dynamicRate, auditionTime, null);
    }

    /**
     * The dynamicRate argument is stored as the VideoInfo position; auditionTime is in seconds,
     * and 0, the default of the shorter overloads, means no audition limit.
     */
    public void playMedia(String url, int dynamicRate, int auditionTime, Map<String, String> extras) {
        VideoInfo videoInfo = new VideoInfo(url);
        videoInfo.setPosition(dynamicRate);
        videoInfo.setExtras(extras);
        mPlayVideoInfo = new PlayVideoInfo(videoInfo, auditionTime);
        playMediaInternal();
    }

    /**
     * Clears state left by the previous item first: the audition check, control and gesture state,
     * and any pending auto-reload timeout, so a new item never inherits them. An invalid
     * VideoInfo, with a null or empty URL, shows the error panel and never reaches the engine.
     */
    private void playMediaInternal() {
        unScheduleAuditionCheck();

        mBottomControl.reset();
        mGestureController.reset();

        removeCallbacks(mAutoReloadWaitingRunnable);
        if (!VideoInfo.isValid(mPlayVideoInfo.videoInfo)) {
            showError(true);
            return;
        }
        showError(false);

        mMediaPlayer.setDataSource(mPlayVideoInfo.videoInfo);

        if (mPlayVideoInfo.auditionTimeSeconds > 0) {
            scheduleAuditionCheck();
        }
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    public boolean isPlayCompleted() {
        return mMediaPlayer.isCompleted();
    }

    @Override
    public boolean isPaused() {
        return mMediaPlayer.isPaused();
    }

    @Override
    public int getBufferPercent() {
        return mMediaPlayer.getBufferPercent();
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
    public long getDuration() {
        return mMediaPlayer.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    public void resume() {
        // Play and pause requests are ignored while the engine reports loading.
        if (isLoading()) {
            return;
        }
        mMediaPlayer.resume();
    }

    @Override
    public void pause() {
        if (isLoading()) {
            return;
        }
        mMediaPlayer.pause();
    }

    @Override
    public void stop() {
        unScheduleAuditionCheck();
        mMediaPlayer.stop();
    }

    @Override
    public void destroy() {
        super.destroy();

        // The auto-reload timeout is removed so it cannot show the error panel after the engine is
        // released.
        removeCallbacks(mAutoReloadWaitingRunnable);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
    }

    @Override
    public void onBackClicked() {
        if (mPlayerListener == null) {
            return;
        }
        mPlayerListener.onTitleBackClicked();
    }

    @Override
    public void setVolume(float volume) {
        mMediaPlayer.setVolume(volume);
    }

    @Override
    public void seekTo(long positionMillis) {
        mMediaPlayer.seekTo(positionMillis);
    }

    @Override
    public void addPlayerListener(PlayerEventListener listener) {
        mMediaPlayer.addPlayerListener(listener);
    }

    @Override
    protected int typeMediaPlayer() {
        return 2;
    }

    @Override
    protected void updateMediaSize(int videoWidth, int videoHeight, boolean isDirty) {
        mMediaPlayer.updateSize(mLayoutType, videoWidth, videoHeight, isDirty);
    }

    @Override
    protected void toggleFullScreen(boolean isFullfullScreennscreen, boolean canCallback) {
        // With no Listener set the request is dropped entirely, so the view state does not change
        // either.
        if (mPlayerListener == null) {
            return;
        }
        switchViewState(isFullfullScreennscreen);
        mPlayerListener.onToggleFullscreen(isFullfullScreennscreen, canCallback);
    }

    public boolean hasVideoPlay() {
        return mMediaPlayer != null && mMediaPlayer.hasVideo();
    }

    public boolean isAlwaysFullScreen() {
        return mIsAlwaysFullScreen;
    }

    public void setIsAlwaysFullScreen(boolean isAlwaysFullScreen) {
        mIsAlwaysFullScreen = isAlwaysFullScreen;

        // The orientation switcher is re-enabled first so turning the mode off restores it;
        // turning it on forces the full-screen layout and then disables the switcher.
        mScreenOrientationSwitcher.setEnabled(true);
        if (mIsAlwaysFullScreen) {
            switchViewState(true);
            switchFullScreen(true);
            mScreenOrientationSwitcher.setEnabled(false);
        }
    }

    private void switchViewState(boolean isFullScreen) {
        // Download and bullet-screen buttons show only in full screen and only if enabled: for
        // example, full screen with download disabled gives GONE.
        mTopDownloadView.setVisibility(!isFullScreen || !mIsTopDownloadEnable ? GONE : VISIBLE);
        mTopBulletScreenToggleButton.setVisibility(!isFullScreen || !mIsTopBulletScreenEnable ? GONE : VISIBLE);

        mBottomControl.switchFullScreenState(isFullScreen);
        mTopControl.switchFullScreenState(isFullScreen);
    }

    @Override
    protected boolean checkAudition() {
        // Position is in milliseconds and the limit in seconds, so a 30 s audition stops once the
        // position reaches 30000 ms; the method returns true only after stopping.
        if (mMediaPlayer.getCurrentPosition() < mPlayVideoInfo.auditionTimeSeconds * 1000) {
            return false;
        }

        stop();
        mPlayerListener.onAuditionCompleted();
        return true;
    }

    @Override
    public Bitmap captureMedia() {
        return null;
    }

    @Override
    protected void handleDragProgress(long touchedProgressX, float deltaProgressX) {
        if (isLive()) {
            return;
        }

        // Horizontal drag distance is scaled by the root view width to a share of the duration:
        // with a 1000 px width, a 250 px drag and a 600000 ms duration, the ratio is 0.25 and
        // deltaMillis is 150000, with the int cast truncating toward zero.
        float progressRatio = deltaProgressX / mRootView.getMeasuredWidth();
        long totalTimeDuration = getDuration();
        int deltaMillis = (int) (progressRatio * totalTimeDuration);
        long currentPosition = touchedProgressX + deltaMillis;

        // The previewed position is clamped to 0..duration; starting at 500000 ms with that
        // +150000 ms delta gives 650000, clamped to 600000.
        if (currentPosition < 0) {
            currentPosition = 0;
        } else if (currentPosition > totalTimeDuration) {
            currentPosition = totalTimeDuration;
        }
        mGestureController.showSeekProgress(deltaMillis > 0, currentPosition, totalTimeDuration);
        mBottomControl.updateProgress(currentPosition);
    }

    @Override
    protected void handleEndDragProgress(long touchedProgressX, float deltaProgressX) {
        if (isLive()) {
            return;
        }

        // Seeks to the position passed in and resumes if playback was not running, so ending a
        // drag on a paused video resumes it.
        seekTo(touchedProgressX);
        if (!isPlaying()) {
            resume();
        }
    }

    /**
     * The flag is stored even before the button exists so switchViewState can use it later; the
     * visibility is applied at once when the button is present.
     */
    public void setTopBulletScreenEnable(boolean isTopBulletScreenEnable) {
        mIsTopBulletScreenEnable = isTopBulletScreenEnable;

        if (mTopBulletScreenToggleButton == null) {
            return;
        }

        int visibility = isTopBulletScreenEnable ? VISIBLE : GONE;
        mTopBulletScreenToggleButton.setVisibility(visibility);
    }

    public void setTopShareEnable(boolean isTopShareEnable) {
        mIsTopShareEnable = isTopShareEnable;

        if (mTopShareView == null) {
            return;
        }

        int visibility = isTopShareEnable ? VISIBLE : GONE;
        mTopShareView.setVisibility(visibility);
    }

    public void setTopAirDropEnable(boolean isTopAirDropEnable) {
        mIsTopAirDropEnable = isTopAirDropEnable;

        if (mTopAirDropView == null) {
            return;
        }

        int visibility = isTopAirDropEnable ? VISIBLE : GONE;
        mTopAirDropView.setVisibility(visibility);
    }

    public void setTopDownloadEnable(boolean isTopDownloadEnable) {
        mIsTopDownloadEnable = isTopDownloadEnable;

        if (mTopDownloadView == null) {
            return;
        }

        int visibility = isTopDownloadEnable ? VISIBLE : GONE;
        mTopDownloadView.setVisibility(visibility);
    }

    public void setLayoutTypeEnable(boolean layoutTypeEnable) {
        mBottomControl.setLayoutTypeEnable(layoutTypeEnable);
    }

    /**
     * Runs only if nothing removes it within DELAYED_MILLIS_AUTO_RELOAD_WAITING after an
     * auto-reload starts; playMediaInternal and destroy are the calls that remove it.
     */
    private Runnable mAutoReloadWaitingRunnable = new Runnable() {

        @Override
        public void run() {
            Log.e(TAG, "Auto-Reload Failed, Will Show Error!");
            showError(true);
        }
    };

    public void setAutoReloadWhenError(boolean autoReloadWhenError) {
        mAutoReloadWhenError = autoReloadWhenError;
    }

    public boolean isLive() {
        return mIsLive;
    }

    public void setIsLive(boolean isLive) {
        mIsLive = isLive;

        if (mIsLive) {
            mLiveStatusView.setVisibility(VISIBLE);
        } else {
            mLiveStatusView.setVisibility(GONE);
        }

        mBottomControl.setIsLive(mIsLive);
    }

    public void setMediaRootLayoutBackground(int resId) {
        // Ignores a missing root layout and any non-positive resource id.
        if (getMediaRootLayout() == null || resId <= 0) {
            return;
        }

        getMediaRootLayout().setBackgroundResource(resId);
    }

    public void setPlayerListener(Listener playerListener) {
        mPlayerListener = playerListener;
        // The same object receives both the UI callbacks and the engine's player events.
        mMediaPlayer.addPlayerListener(playerListener);
    }

    /**
     * Couples the VideoInfo being played with its audition limit in seconds; replaced on every
     * playMedia call.
     */
    private class PlayVideoInfo {

        public VideoInfo videoInfo;
        public int auditionTimeSeconds;

        public PlayVideoInfo(VideoInfo videoInfo, int auditionTimeSeconds) {
            this.videoInfo = videoInfo;
            this.auditionTimeSeconds = auditionTimeSeconds;
        }
    }

    /**
     * Player events from PlayerEventListener plus the UI and reload callbacks issued by this view.
     */
    public interface Listener extends PlayerEventListener {

        /**
         * Called with the bottom bar's position in milliseconds when an auto-reload starts.
         */
        void onReloadFromPosition(long playPosition);

        void onTitleBackClicked();

        void onCheckedChanged(boolean isChecked);

        void onDownloadClicked();

        void onSharedClicked();

        void onAirDropClicked();

        void onReplayMedia(long playPositionMillis);

        /**
         * Called after checkAudition has stopped playback at the audition limit.
         */
        void onAuditionCompleted();

        /**
         * Receives the same arguments as toggleFullScreen, after the top and bottom bars have been
         * switched.
         */
        void onToggleFullscreen(boolean isFullScreen, boolean canCallBack);
    }
}
