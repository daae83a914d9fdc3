package com.lanvezo.sh.live.mini.library.player.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.sh.live.mini.library.player.base.BasePlayerInterface;
import com.lanvezo.sh.live.mini.library.player.base.BasePlayerListener;
import com.lanvezo.sh.live.mini.library.player.base.VideoLayoutType;
import com.lanvezo.sh.live.mini.library.player.bean.VideoInfoBean;
import com.lanvezo.sh.live.mini.library.player.player.render.MediaRender;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared part of the module's players (XBFX engine, system MediaPlayer): the play state, the
 * listeners and the notify* events they get, the render's lifecycle and the picture's size. A
 * load that has not finished after LOADING_TIMEOUT_MILLIS counts as failed.
 */
public abstract class BaseMediaPlayer implements BasePlayerInterface, MediaRender.RenderCallback {

    private static final long LOADING_TIMEOUT_MILLIS = 30 * 1000;

    protected Context mContext;
    protected MediaRender mMediaRender;
    protected Handler mMainHandler = new Handler(Looper.getMainLooper());
    protected VideoInfoBean mVideoInfoBean;
    protected boolean mIsLoading;
    protected boolean mIsPaused;
    protected boolean mMediaPlayerIsPrepared;
    protected boolean mAutoPlayWhenHolderCreated;
    protected boolean mVideoSizeInitialized;
    protected int mVideoWidth;
    protected int mVideoHeight;
    protected int mBufferPercent;
    protected int mLayoutType = VideoLayoutType.VIDEO_LAYOUT_SCALE;
    private boolean mIsLoadingFailed;
    private boolean mIsPlayCompleted;
    private boolean mAutoResumeWhenHolderCreated;
    private final List<BasePlayerListener> mListeners = new ArrayList<>();

    protected Runnable mLoadingFailedRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsLoading) {
                mIsLoading = false;
                mIsLoadingFailed = true;
                for (BasePlayerListener listener : listeners()) {
                    listener.onLoadFailed();
                }
            }
        }
    };

    public BaseMediaPlayer(@NonNull Context context) {
        mContext = context;
    }

    public BaseMediaPlayer(@NonNull Context context, @NonNull MediaRender mediaRender) {
        this(context);
        mMediaRender = mediaRender;
        mediaRender.setRenderCallback(this);
    }

    /** Starts playing the video from its current position. */
    public void play(@NonNull VideoInfoBean videoInfoBean) {
        mVideoInfoBean = videoInfoBean;
        mIsLoading = true;
        mIsLoadingFailed = false;
        mIsPlayCompleted = false;
        mIsPaused = false;
        mMediaPlayerIsPrepared = false;
        mVideoSizeInitialized = false;
        mMainHandler.removeCallbacks(mLoadingFailedRunnable);
        mMainHandler.postDelayed(mLoadingFailedRunnable, LOADING_TIMEOUT_MILLIS);
    }

    /** Starts the engine on the render once both are ready. */
    protected abstract void playWithMediaRender();

    /** The render's surface changed: hand it to the engine again. */
    protected abstract void surfaceHolderChanged();

    public abstract boolean hasVideoPlay();

    @Override
    public void destroy() {
        mMainHandler.removeCallbacks(mLoadingFailedRunnable);
    }

    @Override
    public void onRenderCreated() {
        if (mAutoPlayWhenHolderCreated) {
            mAutoPlayWhenHolderCreated = false;
            playWithMediaRender();
        } else if (mAutoResumeWhenHolderCreated && mMediaPlayerIsPrepared && mIsPaused) {
            resume();
        } else {
            surfaceHolderChanged();
        }
    }

    @Override
    public void onRenderChanged() {
        surfaceHolderChanged();
    }

    @Override
    public void onRenderDestroyed() {
    }

    public void setAutoResumeWhenHolderCreated(boolean autoResume) {
        mAutoResumeWhenHolderCreated = autoResume;
    }

    public void addPlayerListener(BasePlayerListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    private List<BasePlayerListener> listeners() {
        return new ArrayList<>(mListeners);
    }

    @Override
    public boolean isLoading() {
        return mIsLoading;
    }

    @Override
    public boolean isLoadingFailed() {
        return mIsLoadingFailed;
    }

    @Override
    public boolean isPlayCompleted() {
        return mIsPlayCompleted;
    }

    @Override
    public int getBufferPercent() {
        return mBufferPercent;
    }

    /** Fits the picture in its parent by the layout type (scale keeps the video's proportions). */
    public void updateMediaRenderSize(int layoutType) {
        mLayoutType = layoutType;
        View view = mMediaRender == null ? null : mMediaRender.getRenderView();
        if (view == null || !(view.getParent() instanceof View) || mVideoWidth <= 0 || mVideoHeight <= 0) {
            return;
        }
        View parent = (View) view.getParent();
        updateMediaRenderSize(0, mVideoWidth, mVideoHeight, false);
        if (layoutType == VideoLayoutType.VIDEO_LAYOUT_STRETCH) {
            setRenderSize(parent.getWidth(), parent.getHeight());
        }
    }

    /**
     * Fits a picture of mediaWidth x mediaHeight, turned by rotationDegree, in the render's parent:
     * keeps the parent's height when fixedHeight, else the largest size that fits.
     */
    public void updateMediaRenderSize(int rotationDegree, int mediaWidth, int mediaHeight, boolean fixedHeight) {
        View view = mMediaRender == null ? null : mMediaRender.getRenderView();
        if (view == null || !(view.getParent() instanceof View) || mediaWidth <= 0 || mediaHeight <= 0) {
            return;
        }
        View parent = (View) view.getParent();
        int width = rotationDegree % 180 == 0 ? mediaWidth : mediaHeight;
        int height = rotationDegree % 180 == 0 ? mediaHeight : mediaWidth;
        int parentWidth = parent.getWidth();
        int parentHeight = parent.getHeight();
        if (parentWidth <= 0 || parentHeight <= 0) {
            return;
        }
        float scale = fixedHeight ? parentHeight / (float) height
                : Math.min(parentWidth / (float) width, parentHeight / (float) height);
        setRenderSize((int) (width * scale), (int) (height * scale));
    }

    private void setRenderSize(int width, int height) {
        View view = mMediaRender.getRenderView();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    protected void notifyStartPlay() {
        for (BasePlayerListener listener : listeners()) {
            listener.onStartPlay();
        }
    }

    protected void notifyLoading() {
        for (BasePlayerListener listener : listeners()) {
            listener.onLoading();
        }
    }

    protected void notifyFinishLoading() {
        mMainHandler.removeCallbacks(mLoadingFailedRunnable);
        for (BasePlayerListener listener : listeners()) {
            listener.onFinishLoading();
        }
    }

    protected void notifyStartSeek() {
        for (BasePlayerListener listener : listeners()) {
            listener.onStartSeek();
        }
    }

    protected void notifySeekComplete() {
        for (BasePlayerListener listener : listeners()) {
            listener.onSeekComplete();
        }
    }

    protected void notifyPlayComplete() {
        mIsPlayCompleted = true;
        for (BasePlayerListener listener : listeners()) {
            listener.onPlayComplete();
        }
    }

    protected void notifyPaused() {
        for (BasePlayerListener listener : listeners()) {
            listener.onPaused();
        }
    }

    protected void notifyResumed() {
        for (BasePlayerListener listener : listeners()) {
            listener.onResumed();
        }
    }

    protected void notifyStopped() {
        for (BasePlayerListener listener : listeners()) {
            listener.onStopped();
        }
    }

    /** An error that the player's own screen may offer to retry. */
    protected void notifyError(int code, String message) {
        notifyError(code, true, message);
    }

    protected void notifyError(int code, boolean retry, String message) {
        mIsLoading = false;
        mMainHandler.removeCallbacks(mLoadingFailedRunnable);
        for (BasePlayerListener listener : listeners()) {
            listener.onError(code, retry, message);
        }
    }
}
