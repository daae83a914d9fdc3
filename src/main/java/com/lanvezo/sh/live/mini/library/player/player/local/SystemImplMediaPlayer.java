/*
 * Plays a video URL through android.media.MediaPlayer behind the BaseMediaPlayer interface. play()
 * builds a fresh player, sets the data source and prepares asynchronously. The MediaPlayer
 * listeners turn callbacks into the base class's notify calls and update shared flags: mIsLoading,
 * mMediaPlayerIsPrepared, mIsPaused and mVideoSizeInitialized. Playback starts in
 * playWithMediaRender only after preparation has finished and the render is valid. If the render
 * is not ready at preparation, mAutoPlayWhenHolderCreated is set for a later call. A seek shows a
 * loading state only after a delay, and that notice is cancelled if the seek completes first.
 */
package com.lanvezo.sh.live.mini.library.player.player.local;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import com.lanvezo.sh.live.mini.library.player.base.Constants;
import com.lanvezo.sh.live.mini.library.player.bean.VideoInfoBean;
import com.lanvezo.sh.live.mini.library.player.player.BaseMediaPlayer;
import com.lanvezo.sh.live.mini.library.player.player.render.MediaRender;

import java.io.IOException;

public class SystemImplMediaPlayer extends BaseMediaPlayer {
    /**
     * Created in init and released and nulled in destroy; the methods below check it for null so
     * they do nothing or return 0 before play or after destroy.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Duration in ms, set in playWithMediaRender and refreshed lazily by getDuration while it is 0
     * or less.
     */
    private long mDuration;

    /**
     * Posted with a delay by seekTo and removed by the seek-complete handler, so a seek that
     * finishes early enough never shows the loading state.
     */
    private Runnable mSeekRunnable = new Runnable() {
        @Override
        public void run() {
            mIsLoading = true;
            notifyStartSeek();
        }
    };

    public SystemImplMediaPlayer(@NonNull Context context) {
        super(context);
    }

    public SystemImplMediaPlayer(@NonNull Context context, @NonNull MediaRender render) {
        super(context, render);
    }

    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            Log.e("LocalMediaPlayer", "**SUCCESS** Video Prepared Complete!");
            mAutoPlayWhenHolderCreated = false;
            mMediaPlayerIsPrepared = true;
            mIsLoading = false;

            // The render must have finished creating and be valid; otherwise the flag is left true
            // so playback can start once the render is ready.
            if (!mMediaRender.isRenderCreating() && mMediaRender.isRenderValid()) {
                playWithMediaRender();
            } else {
                mAutoPlayWhenHolderCreated = true;
            }

            // Preparation succeeded, so the pending loading-failed timeout is cancelled.
            clearLoadingFailed();
            notifyFinishLoading();
        }
    };

    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Stored for the base class; MediaPlayer reports it as 0 to 100.
            mBufferPercent = percent;
        }
    };

    private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            // Reporting waits 100 ms, and removing mSeekRunnable then cancels the delayed loading
            // notice if it has not fired yet.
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

    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.e("LocalMediaPlayer", "Video Play Complete!");
            // Rewinds so a later start plays from the beginning instead of staying at the end.
            mp.seekTo(0);
            notifyPlayComplete();
        }
    };

    private MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            // Reapplies the current layout type now that the real video dimensions are known.
            updateMediaRenderSize(mLayoutType);
            boolean firstSize = !mVideoSizeInitialized;
            mVideoSizeInitialized = true;

            // The start-position seek needs both preparation and a known video size. It runs from
            // here on the first size report and from playWithMediaRender, and acts in whichever
            // call sees both.
            if (firstSize) {
                trySeekToStartPosition();
            }
        }
    };

    private MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            Log.e("LocalMediaPlayer", String.format("onInfo=> what = %d,extra = %d", what, extra));
            // Never set to true, so every info event is returned to MediaPlayer as not handled.
            boolean isSuccess = false;
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    //开始缓冲
                    notifyLoading();
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                // The first rendered frame also ends the loading state, covering prepare and seek,
                // which may not send a buffering-end event.
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    //缓冲结束
                    notifyFinishLoading();
                    break;
            }
            return isSuccess;
        }
    };

    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Only server death gets its own label; every other what value is logged as unknown.
            String sWhat = (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) ? "MEDIA_ERROR_SERVER_DIED" : "MEDIA_ERROR_UNKNOWN";
            String sExtra;
            int errorCode;
            // Picks the reported code from extra; for example what 100, extra -1004 logs "what =
            // 100 (MEDIA_ERROR_SERVER_DIED), extra = -1004 (MEDIA_ERROR_IO)" and reports code
            // -1004.
            switch (extra) {
                case MediaPlayer.MEDIA_ERROR_IO:
                    sExtra = "MEDIA_ERROR_IO";
                    errorCode = MediaPlayer.MEDIA_ERROR_IO;
                    break;
                case MediaPlayer.MEDIA_ERROR_MALFORMED:
                    sExtra = "MEDIA_ERROR_MALFORMED";
                    errorCode = MediaPlayer.MEDIA_ERROR_MALFORMED;
                    break;
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    sExtra = "MEDIA_ERROR_UNSUPPORTED";
                    errorCode = MediaPlayer.MEDIA_ERROR_UNSUPPORTED;
                    break;
                case Integer.MIN_VALUE:
                    sExtra = "MEDIA_ERROR_SYSTEM";
                    errorCode = Integer.MIN_VALUE;
                    break;
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    sExtra = "MEDIA_ERROR_TIMED_OUT";
                    errorCode = MediaPlayer.MEDIA_ERROR_TIMED_OUT;
                    break;
                default:
                    sExtra = "MEDIA_ERROR_UNKNOWN";
                    // Unrecognised extras fall back to 1, the value of
                    // MediaPlayer.MEDIA_ERROR_UNKNOWN.
                    errorCode = 1;
            }

            String error = String.format("what = %d (%s), extra = %d (%s)", what, sWhat, extra, sExtra);
            Log.e("LocalMediaPlayer", error);
            notifyError(errorCode, error);
            // Returning true marks the error handled, so MediaPlayer does not also call
            // onCompletion.
            return true;
        }
    };

    private void clearLoadingFailed() {
        mMainHandler.removeCallbacks(mLoadingFailedRunnable);
    }

    /**
     * Runs on every play so each video gets a new player with all listeners wired before its data
     * source is set.
     */
    private void init() {
        mMediaPlayer = new MediaPlayer();

        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
        mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mMediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        mMediaPlayer.setOnInfoListener(mOnInfoListener);
        mMediaPlayer.setOnErrorListener(mOnErrorListener);

    }

    /**
     * Acts only once the player is prepared and the video size is known, and only for a saved
     * position above 0; for example, a saved position of 90000 seeks to 90 s. The int cast limits
     * positions to Integer.MAX_VALUE ms.
     */
    private void trySeekToStartPosition() {
        if (mVideoInfoBean == null) {
            return;
        }

        long startPosition = mVideoInfoBean.getCurrentPosition();

        if (mMediaPlayer != null
                && mMediaPlayerIsPrepared
                && mVideoSizeInitialized
                && startPosition > 0) {
            mMediaPlayer.seekTo((int) startPosition);
        }
    }


    /**
     * Pending runnables are removed first so none fires against a released player; stop() also
     * sends notifyStopped before the native player is reset and released.
     */
    @Override
    public void destroy() {
        super.destroy();
        clearLoadingFailed();
        mMainHandler.removeCallbacks(mSeekRunnable);
        if (mMediaPlayer != null) {
            stop();
            mMediaPlayer.setDisplay(null);
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

    }

    @Override
    public long getCurrentPosition() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * MediaPlayer returns -1 when no duration is available, so the cache is re-read while it is 0
     * or less.
     */
    @Override
    public long getDuration() {
        if (mMediaPlayer != null) {
            if (mDuration <= 0) {
                mDuration = mMediaPlayer.getDuration();
            }
            return mDuration;
        }
        return 0;
    }


    @Override
    public boolean hasVideoPlay() {
        return mMediaPlayer != null;
    }


    /**
     * Reflects only this class's pause and resume calls, not the MediaPlayer's own state.
     */
    @Override
    public boolean isPaused() {
        return mIsPaused;
    }

    @Override
    public boolean isPlaying() {
        return (mMediaPlayer != null && mMediaPlayer.isPlaying());
    }

    /**
     * Only pauses a prepared player that is playing; a second call while paused does nothing and
     * sends no notification.
     */
    @Override
    public void pause() {
        if (mMediaPlayer == null || !mMediaPlayerIsPrepared) {
            return;
        }

        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mIsPaused = true;
            notifyPaused();
        }
    }

    /**
     * Any existing player is destroyed and rebuilt, so each call starts from a clean Idle player.
     * If prepareAsync throws, an error is sent and the start and loading notifications are
     * skipped; otherwise onPrepared continues the flow.
     */
    @Override
    public void play(@NonNull VideoInfoBean videoInfoBean) {
        if (mMediaPlayer != null) {
            destroy();
        }
        init();
        super.play(videoInfoBean);
        Log.e("LocalMediaPlayer", "Reset MediaPlayer!");
        mMediaPlayer.setDisplay(null);
        mMediaPlayer.reset();

        try {
            mMediaPlayer.setDataSource(mContext, Uri.parse(videoInfoBean.getUrl()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e("LocalMediaPlayer", "Prepare MediaPlayer!");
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

    /**
     * Needs a prepared player; a failure to attach the render is only logged, and playback still
     * starts.
     */
    @Override
    protected void playWithMediaRender() {
        if (!mMediaPlayerIsPrepared || mMediaPlayer == null) {
            return;
        }

        try {
            mMediaRender.prepareRender(mMediaPlayer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mMediaPlayer.setScreenOnWhilePlaying(true);
        mMediaPlayer.start();
        // Seeks to 0 first; trySeekToStartPosition then replaces that seek when a saved start
        // position is set.
        mMediaPlayer.seekTo(0);
        trySeekToStartPosition();

        //获取总视频时长
        mDuration = mMediaPlayer.getDuration();
        Log.e("LocalMediaPlayer", String.format("duration = %d,width = %d,height=%d", mMediaPlayer.getDuration(), mVideoWidth, mVideoHeight));
    }


    /**
     * Without a valid render the player stays paused and no resume is sent.
     */
    @Override
    public void resume() {
        if (mMediaPlayer == null || !mMediaPlayerIsPrepared) {
            return;
        }

        if (!mMediaRender.isRenderValid()) {
            return;
        }

        mIsPaused = false;
        mMediaPlayer.start();
        notifyResumed();
    }


    /**
     * Negative targets are clamped to 0, so seekTo(-500) seeks to 0. Clearing mIsPaused matches
     * MediaPlayer continuing in its current play state.
     */
    @Override
    public void seekTo(long ms) {
        if (mMediaPlayer == null) {
            return;
        }
        ms = ms < 0 ? 0 : ms;
        mIsPaused = false;
        mMediaPlayer.seekTo(new Long(ms).intValue());
        //因为拖动是异步的，为了显示出转圈，延迟300毫秒显示转圈
        mMainHandler.postDelayed(mSeekRunnable, Constants.DELAYED_MILLIS_START_SEEK);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setScreenOnWhilePlaying(screenOn);
        }
    }

    @Override
    public void setVolume(float volume) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Clears the prepared flag, so pause, resume and playWithMediaRender return early until play
     * prepares a new player.
     */
    @Override
    public void stop() {
        if (mMediaPlayer == null) {
            return;
        }

        mIsPaused = false;
        mMediaPlayerIsPrepared = false;
        mMediaPlayer.stop();
        notifyStopped();
    }

    /**
     * Passes the player to the render so it can reattach after the display surface changes.
     */
    @Override
    protected void surfaceHolderChanged() {
        if (mMediaPlayer != null && mMediaRender != null) {
            mMediaRender.renderChanged(mMediaPlayer);
        }
    }

}
