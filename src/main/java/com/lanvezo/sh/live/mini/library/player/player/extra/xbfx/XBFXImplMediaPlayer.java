/*
 * Adapts XBFXAndroidMediaPlayer to the BaseMediaPlayer interface by driving the native player from
 * the base class's shared state flags and notify callbacks. play() discards any existing player,
 * init() builds a new one and wires its listeners, and the data source is loaded with
 * prepareAsync, so playback starts later in onPrepared, or after the render surface appears. A
 * saved start position is applied by trySeekToStartPosition only once the player is prepared and
 * the video size is known, whichever of the two happens last. When the screen turns off or the
 * render is destroyed, the position is saved and the player is reset; unlocking or render
 * re-creation replays from that position. Each seek schedules a delayed loading runnable that is
 * cancelled if the seek finishes first.
 */
package com.lanvezo.sh.live.mini.library.player.player.extra.xbfx;

import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.lanvezo.sh.live.mini.library.player.base.Constants;
import com.lanvezo.sh.live.mini.library.player.base.ScreenObserver;
import com.lanvezo.sh.live.mini.library.player.bean.VideoInfoBean;
import com.lanvezo.sh.live.mini.library.player.player.BaseMediaPlayer;
import com.lanvezo.sh.live.mini.library.player.player.render.MediaRender;
import com.xbfxmedia.player.IMediaPlayer;
import com.xbfxmedia.player.XBFXAndroidMediaPlayer;
import com.xbfxmedia.player.XBFXAndroidMediaPlayer.OnBufferingUpdateListener;
import com.xbfxmedia.player.XBFXAndroidMediaPlayer.OnCompletionListener;
import com.xbfxmedia.player.XBFXAndroidMediaPlayer.OnErrorListener;
import com.xbfxmedia.player.XBFXAndroidMediaPlayer.OnInfoListener;
import com.xbfxmedia.player.XBFXAndroidMediaPlayer.OnPreparedListener;
import com.xbfxmedia.player.XBFXAndroidMediaPlayer.OnSeekCompleteListener;
import com.xbfxmedia.player.XBFXAndroidMediaPlayer.OnVideoSizeChangedListener;

import java.io.IOException;

/**
 * 封装 XBFXAndroidMediaPlayer 的实现
 */
public class XBFXImplMediaPlayer extends BaseMediaPlayer {
    /**
     * 屏幕状态的观察者
     */
    private ScreenObserver mScreenObserver;

    /**
     * 屏幕销毁时，视频的定位
     */
    private long mDestroyPosition = 0;

    /**
     * 是否需要恢复
     */
    private boolean mShouldRestore = false;

    /**
     * With this constructor no ScreenObserver is created, so screen on/off events are not observed
     * and init() and destroy() skip registering and unregistering it.
     */
    public XBFXImplMediaPlayer(@NonNull Context context) {
        super(context);
    }

    public XBFXImplMediaPlayer(@NonNull Context context,
                               @NonNull MediaRender mediaRender) {
        super(context, mediaRender);
        mMediaRender = mediaRender;

        //设置系统屏幕的观察者，主要用于观察亮屏、息屏
        mScreenObserver = new ScreenObserver(context);
        mScreenObserver.begin(new ScreenObserver.ScreenStateListener() {
            @Override
            public void onScreenOn() {

            }

            @Override
            public void onScreenOff() {
                restoreDestroyed();
            }

            @Override
            public void onUserPresent() {
                restoreCreated();
            }
        });
    }

    // 播放器缓冲超时的任务
    private Runnable mSeekRunnable = new Runnable() {
        @Override
        public void run() {
            mIsLoading = true;
            notifyStartSeek();
        }
    };

    private XBFXAndroidMediaPlayer mMediaPlayer = null;

    /**
     * Maps what and extra to readable names and forwards extra as the error code for the four
     * known extras, or 1 for any other; for example what=1, extra=-110 gives code -110 and "what =
     * 1 (MEDIA_ERROR_UNKNOWN), extra = -110 (MEDIA_ERROR_TIMED_OUT)".
     */
    private XBFXAndroidMediaPlayer.OnErrorListener mOnErrorListener = new XBFXAndroidMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(int what, int extra) {
            String whatMsg;
            switch (what) {
                case 100:
                    whatMsg = "MEDIA_ERROR_SERVER_DIED";
                    break;
                default:
                    whatMsg = "MEDIA_ERROR_UNKNOWN";
                    break;
            }

            String extraMsg;
            int errCode;
            switch (extra) {
                case -1004:
                    errCode = -1004;
                    extraMsg = "MEDIA_ERROR_IO";
                    break;
                case -1007:
                    errCode = -1007;
                    extraMsg = "MEDIA_ERROR_MALFORMED";
                    break;
                case -1010:
                    errCode = -1010;
                    extraMsg = "MEDIA_ERROR_UNSUPPORTED";
                    break;
                case -110:
                    errCode = -110;
                    extraMsg = "MEDIA_ERROR_TIMED_OUT";
                    break;
                default:
                    errCode = 1;
                    extraMsg = "MEDIA_ERROR_UNKNOWN";
                    break;
            }

            String errMsg = String.format("what = %d (%s), extra = %d (%s)", what, whatMsg, extra, extraMsg);
            Log.e("LiveMediaPlayer", errMsg);
            notifyError(errCode, errMsg);
            return true;
        }
    };

    private XBFXAndroidMediaPlayer.OnPreparedListener mOnPreparedListener = new XBFXAndroidMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            Log.e("LiveMediaPlayer", "SUCCESS Video Prepared Complete!");

            // The flag is cleared first so a value left from an earlier load cannot cause a second
            // start; it is set again below only if the render is not ready.
            mAutoPlayWhenHolderCreated = false;
            mMediaPlayerIsPrepared = true;
            mIsLoading = false;

            if (mMediaRender.isRenderCreating() || !mMediaRender.isRenderValid()) {
                // 渲染层尚未就绪，等其创建完成后再自动播放
                mAutoPlayWhenHolderCreated = true;
            } else {
                playWithMediaRender();
            }

            //一定要清除加载容错
            clearLoadingFailed();
            // clearLoadingFailed removes the pending mLoadingFailedRunnable, so a successful
            // prepare cancels any queued load-failure handling before loading is reported
            // finished.
            notifyFinishLoading();
        }
    };

    private XBFXAndroidMediaPlayer.OnCompletionListener mOnCompletionListener = new XBFXAndroidMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion() {
            Log.e("LiveMediaPlayer", "Video Play Complete!");

            // Rewinds to the start so a later start() replays from the beginning instead of the
            // end.
            mMediaPlayer.seekTo(0);

            notifyPlayComplete();
        }
    };

    private XBFXAndroidMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new XBFXAndroidMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete() {
            // 稍作延迟后取消 Seek 加载任务并通知 Seek 完成
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMainHandler.removeCallbacks(mSeekRunnable);
                    mIsLoading = false;

                    notifySeekComplete();
                }
            }, 100);
        }
    };

    private XBFXAndroidMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new XBFXAndroidMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(int percent) {
            mBufferPercent = percent;
        }
    };


    private XBFXAndroidMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new XBFXAndroidMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
            // Reads the size back from the player instead of the width and height parameters; the
            // render is resized with the current layout type before the start position is tried.
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();

            updateMediaRenderSize(mLayoutType);

            mVideoSizeInitialized = true;
            // Paired with the call in playWithMediaRender: whichever of size-known and
            // prepared-and-started happens last performs the pending seek.
            trySeekToStartPosition();
        }
    };

    private XBFXAndroidMediaPlayer.OnInfoListener mOnInfoListener = new XBFXAndroidMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(int what, int extra) {
            Log.e("LiveMediaPlayer", String.format("MediaPlayer.onInfo:%d,%d", what, extra));
            // Info events are only logged; returning false leaves them otherwise unhandled.
            return false;
        }
    };

    private void clearLoadingFailed() {
        mMainHandler.removeCallbacks(mLoadingFailedRunnable);
    }


    /**
     * Listeners are attached before any data source is set. The observer is registered again here
     * because destroy(), which play() calls before init(), unregisters it.
     */
    private void init() {
        mMediaPlayer = new XBFXAndroidMediaPlayer(2);
        Log.e("LiveMediaPlayer", "XBFXAndroidMediaPlayer is created.");
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setScreenOnWhilePlaying(true);
        mMediaPlayer.setOnErrorListener(mOnErrorListener);
        mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        mMediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
        mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
        mMediaPlayer.setOnInfoListener(mOnInfoListener);

        // 还原监听
        if (mScreenObserver != null) {
            mScreenObserver.registerListener();
        }
    }

    /**
     * 播放器复原
     */
    private void restoreCreated() {
        // Acts only when a restore is pending; copying the saved position into the bean makes
        // trySeekToStartPosition seek there after the new prepare. play() calls destroy(), which
        // clears mShouldRestore, so the restore runs once. Exceptions are only logged.
        try {
            if (mVideoInfoBean == null) {
                return;
            }
            if (mShouldRestore) {
                if (mDestroyPosition > 0) {
                    mVideoInfoBean.setCurrentPosition(mDestroyPosition);
                }

                play(mVideoInfoBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放器摧毁
     */
    private void restoreDestroyed() {
        try {
            // The !mShouldRestore guard keeps a second call, such as screen off followed by render
            // destroyed, from overwriting the saved position with the reset player's position.
            if (mMediaPlayer != null && !mShouldRestore) {
                // 保留一份位置信息
                if (mMediaPlayer.getDuration() > 0) {
                    mDestroyPosition = mMediaPlayer.getCurrentPosition();
                } else {
                    mDestroyPosition = 0;
                }

                mShouldRestore = true;
                // Reset, not released: mMediaPlayer stays non-null, so hasVideoPlay() still
                // returns true until restore or destroy.
                mMediaPlayer.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seeks only when the player exists, is prepared, has its size and the position is positive,
     * then zeros the bean's position so it runs once; for example 30000 seeks to 30000 ms and
     * later calls do nothing. The long is cast to int.
     */
    private void trySeekToStartPosition() {
        if (mVideoInfoBean == null) {
            return;
        }
        long startPosition = mVideoInfoBean.getCurrentPosition();

        if (mMediaPlayer != null && mMediaPlayerIsPrepared && mVideoSizeInitialized && startPosition > 0) {
            mMediaPlayer.seekTo((int) startPosition);
            mVideoInfoBean.setCurrentPosition(0);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // 设置不需要恢复
        mShouldRestore = false;

        clearLoadingFailed();

        if (mScreenObserver != null) {
            mScreenObserver.unregisterListener();
        }

        mMainHandler.removeCallbacks(mSeekRunnable);

        if (mMediaPlayer != null) {
            // stop() clears the prepared and paused flags and notifies before the display is
            // detached and the player released; nulling the field makes later calls no-ops.
            stop();
            mMediaPlayer.setDisplay(null);
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer != null ? (long) mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return mMediaPlayer != null ? (long) mMediaPlayer.getDuration() : 0;
    }

    @Override
    public boolean hasVideoPlay() {
        // True whenever a player object exists, including after restoreDestroyed has reset it.
        return mMediaPlayer != null;
    }

    @Override
    public boolean isPaused() {
        return mIsPaused;
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    public void onRenderCreated() {
        super.onRenderCreated();

        // Replays only if restoreDestroyed saved state; otherwise the base handling alone applies.
        if (mShouldRestore) {
            restoreCreated();
        }
    }

    @Override
    public void onRenderDestroyed() {
        super.onRenderDestroyed();

        restoreDestroyed();
    }

    @Override
    public void pause() {
        if (mMediaPlayer == null) {
            return;
        }
        if (!mMediaPlayerIsPrepared) {
            return;
        }
        // Pausing a player that is not playing changes no flag and sends no notification.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mIsPaused = true;
            notifyPaused();
        }
    }

    @Override
    public void play(@NonNull VideoInfoBean videoInfoBean) {
        // Every play starts from a fresh player, which also ends any pending restore through
        // destroy().
        if (mMediaPlayer != null) {
            destroy();
        }

        init();
        super.play(videoInfoBean);
        Log.e("LiveMediaPlayer", "Reset MediaPlayer!");

        mMediaPlayer.setDisplay(null);
        mMediaPlayer.reset();
        // Data source failures are only logged, so prepareAsync still runs; a prepareAsync
        // exception reports error 1 and returns before start and loading are notified.
        try {
            mMediaPlayer.setDataSource(mVideoInfoBean.getUrl());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        Log.e("LiveMediaPlayer", "Prepare MediaPlayer!");
        try {
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(1, false, "Video PrepareAsync FAILED! Video might be damaged!!");
            return;
        }

        notifyStartPlay();
        notifyLoading();
    }

    @Override
    protected void playWithMediaRender() {
        // A no-op until onPrepared has set the flag. A prepareRender failure is logged, but
        // start() still runs.
        if (!mMediaPlayerIsPrepared) {
            return;
        }
        if (mMediaPlayer == null) {
            return;
        }

        try {
            mMediaRender.prepareRender(mMediaPlayer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMediaPlayer.setScreenOnWhilePlaying(true);
        mMediaPlayer.start();

        trySeekToStartPosition();
        Log.e("LiveMediaPlayer", String.format("duration = %d,width = %d,height=%d", mMediaPlayer.getDuration(), mVideoWidth, mVideoHeight));
    }

    @Override
    public void resume() {
        if (mMediaPlayer == null) {
            return;
        }
        if (!mMediaPlayerIsPrepared) {
            return;
        }

        // Resume is refused while the render surface is invalid, leaving mIsPaused and listeners
        // unchanged.
        if (!mMediaRender.isRenderValid()) {
            return;
        }
        mIsPaused = false;
        mMediaPlayer.start();
        notifyResumed();
    }

    @Override
    public void seekTo(long position) {
        if (mMediaPlayer == null) {
            return;
        }
        // position 为负数时按 0 处理
        if (position < 0) {
            position = 0;
        }
        mIsPaused = false;
        // intValue keeps only the low 32 bits, so positions above Integer.MAX_VALUE milliseconds
        // wrap.
        mMediaPlayer.seekTo(new Long(position).intValue());
        // Starts the timer that flags loading if onSeekComplete does not cancel it first.
        mMainHandler.postDelayed(mSeekRunnable, Constants.DELAYED_MILLIS_START_SEEK);
    }

    @Override
    public void setVolume(float volume) {
    }

    @Override
    public void stop() {
        if (mMediaPlayer == null) {
            return;
        }
        mIsPaused = false;
        // Clearing the prepared flag makes pause, resume and playWithMediaRender no-ops until the
        // next prepare.
        mMediaPlayerIsPrepared = false;
        mMediaPlayer.stop();
        notifyStopped();
    }

    @Override
    protected void surfaceHolderChanged() {
        // Forwards surface changes to the render only while both the player and the render exist.
        if (mMediaPlayer != null && mMediaRender != null) {
            mMediaRender.renderChanged(mMediaPlayer);
        }
    }

}
