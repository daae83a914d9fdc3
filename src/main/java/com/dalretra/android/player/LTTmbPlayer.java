/*
 * Adapts an LTMediaPlayer to the TMPCPlayer interface in one of two modes. Asynchronous mode uses
 * one shared static instance from createPlayer_2, configured with decoder options. Its start()
 * calls prepareAsync, and the prepared listener then applies any pending seek and starts playback.
 * Synchronous mode keeps up to two players in the static TmbPlayerObjs list: only the head is
 * started, and releasing the head starts the next. An internal status (TMB_STATUS_*) tracks the
 * lifecycle, getState maps it to TMPCPlayer codes, and onError reloads the url up to three times
 * in a row before notifying the error listener.
 */
package com.dalretra.android.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import com.xbfxmedia.player.IMediaPlayer;
import com.xbfxmedia.player.LTMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LTTmbPlayer extends TMPCPlayer implements MediaPlayer.OnInfoListener {

    private static final boolean DBG = true;

    final static String TAG = LTTmbPlayer.class.toString();

    /**
     * Message codes handled by TemPlayerHandler: 0 finishes a synchronous start on the list head,
     * 1 retries a release on the list head.
     */
    private static final int MSG_SYNC_CREATED = 0;

    private static final int MSG_DELAY_RELEASE = 1;

    /**
     * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
     * constructs this player, and posted messages run there.
     */
    Handler mTemPlayerHandler = new TemPlayerHandler();

    /**
     * Volatile because the worker thread started in start(int) writes this field on the list head.
     */
    volatile LTMediaPlayer mMediaPlayer;

    /**
     * True only for instances built by the boolean constructor with true; release, start,
     * start(int) and stop branch on it.
     */
    private boolean mIsAsynMode;

    /**
     * Compared against 3 in onInfo before a buffering start is reported.
     */
    private int state;

    private Context mContext;

    private SurfaceHolder mHolder;

    /**
     * The single asynchronous instance. createPlayer_2 reuses it, and the asynchronous release
     * sets it to null so the next call builds a new one.
     */
    static LTTmbPlayer TmbPlayerObj;

    /**
     * Internal lifecycle codes kept in mCurrentStatus; getState turns them into TMPCPlayer state
     * values.
     */
    private static final int TMB_STATUS_ERROR = 9;

    private static final int TMB_STATUS_IDLE = 0;

    private static final int TMB_STATUS_INITED = 1;

    private static final int TMB_STATUS_PREPARING = 2;

    private static final int TMB_STATUS_PREPARED = 3;

    private static final int TMB_STATUS_SEEKING = 4;

    private static final int TMB_STATUS_STARTED = 5;

    private static final int TMB_STATUS_PAUSED = 6;

    private static final int TMB_STATUS_COMPLETED = 7;

    private static final int TMB_STATUS_STOPPED = 8;

    private static final int TMB_STATUS_RELEASE = 10;

    private static final int TMB_STATUS_UNKNOWN = -1;

    /**
     * Registered only in asynchronous mode. mIsPrepared is set before the final start(), so that
     * call goes to startVideoPlayback instead of preparing again.
     */
    IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer mp) {
            Log.i(TAG, "Onprepared");
            mIsPrepared = true;
            mCurrentStatus = TMB_STATUS_PREPARED;
            if (LTTmbPlayer.this.mOnBufferingUpdateListener != null) {
                mOnBufferingUpdateListener.onBufferingComplete(LTTmbPlayer.this);
            }
            // Applies a position saved by start(int) before preparation finished, then clears it
            // so a later prepare does not seek again.
            if (mSeekPos > 0) {
                seekTo(mSeekPos, 0);
                mSeekPos = 0;
            }
            start();
        }
    };

    IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                int sar_num, int sar_den) {
            Log.i(TAG, "VideoSizeChanged");
        }
    };

    /**
     * Only logs native info events; it changes no status and returns true for every event.
     */
    IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            Log.e(TAG,
                    String.format("Info: what: %d, extra: %d", what, extra));
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    Log.e(TAG, "Buffering start");
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    Log.e(TAG, "Buffering end");
                    break;
                case 10002:
                    Log.e(TAG, "Start audio Rendering");
                    break;
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    Log.e(TAG, "Start video rendering");
                    break;
            }
            return true;
        }
    };

    /**
     * Writes the status of the shared TmbPlayerObj, not of this object, and reports completion
     * with that instance.
     */
    private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(IMediaPlayer mp) {
            Log.i(TAG, "Completion");
            TmbPlayerObj.mCurrentStatus = TMB_STATUS_COMPLETED;
            if (LTTmbPlayer.this.mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(TmbPlayerObj);
            }
        }
    };

    /**
     * Set by the prepared callbacks and cleared by reset and stop; start() uses it to choose
     * between starting playback and preparing.
     */
    boolean mIsPrepared = false;

    /**
     * Becomes true on the first video-rendering info event; until then onSeekComplete forwards
     * nothing.
     */
    private boolean mIsRendered = false;

    /**
     * Volatile because the worker thread in start(int) also writes it.
     */
    volatile int mCurrentStatus = TMB_STATUS_UNKNOWN;

    /**
     * Pending seek position in ms, stored by start(int) before preparation; 0 means none is
     * pending.
     */
    private int mSeekPos = 0;

    // 缓存getDuration()的结果，-2表示尚未获取
    private int mDuration = -2;

    /**
     * Retry budget for onError, restored to 3 when video rendering starts. From 3, the first three
     * errors retry (2, 1, 0) and the fourth reaches -1 and goes to the listener.
     */
    private int mRetryCount = 3;

    private String mPackageName = null;

    /**
     * Source that createPlayer_2 loads and that onError reloads on each retry.
     */
    private String mUrl = null;

    /**
     * Only called for the IllegalStateException caught in setDataSource; it logs with the status
     * at that moment.
     */
    private void handleException(Exception e) {
        Log.e(TAG, "Error: tmbPlayer occurs exception: " + e.toString()
                + " while inside status: " + this.mCurrentStatus);
        e.printStackTrace();
    }

    final void changeInsideStatus(int status) {
        mCurrentStatus = status;
    }

    /**
     * The package name is stored only when the shared instance is first built. On later calls the
     * instance is reset and the new url is stored and loaded. Returns null if
     * setDataSource throws anything other than IllegalStateException.
     */
    public static LTTmbPlayer createPlayer_2(String packageName, String url,
            byte contentType, String programsTag, int srcIP,
            String backupPlayUrl, SurfaceHolder holder) {
        Log.i(TAG, "createPlayer");

        // A missing package name or holder is only logged and creation goes on; a null holder is
        // passed to setDisplay as is.
        if (TextUtils.isEmpty(packageName) || holder == null) {
            String tmpStr = (holder == null) ? "Error: TmbPlayer need your surface holder"
                    : "Error: TmbPlayer need your package name";
            Log.e(TAG, tmpStr);
        }

        if (TmbPlayerObj == null) {
            TmbPlayerObj = new LTTmbPlayer(true);
            TmbPlayerObj.mPackageName = packageName;
            TmbPlayerObj.mUrl = url;
        } else {
            // 清除上一部分视频设置的一些参数
            TmbPlayerObj.reset();
            TmbPlayerObj.mUrl = url;
        }

        try {
            // A null url skips loading, so the status stays IDLE after a reset or the constructor.
            if (TmbPlayerObj.mUrl != null) {
                TmbPlayerObj.setDataSource(TmbPlayerObj.mUrl);
            }
        } catch (Exception e) {
            Log.e(TAG, "Set data source occurs exception");
            return null;
        }
        // The holder is attached only after a successful load, so the null return leaves the
        // display unset.
        TmbPlayerObj.mHolder = holder;
        TmbPlayerObj.setDisplay(holder);
        return TmbPlayerObj;
    }
    
    /**
     * Same result as createPlayer_2, returned as the base type.
     */
    public static TMPCPlayer createPlayer(String packageName, String url,
            byte contentType, String programsTag, int srcIP,
            String backupPlayUrl, SurfaceHolder holder) {
    	return createPlayer_2(packageName, url,
                 contentType, programsTag, srcIP,
                 backupPlayUrl, holder);
    }

    // 提供单路播放的方法
    public static LTTmbPlayer createSyncPlayer(Context context, String url,
            SurfaceHolder holder) {
        // Invalid arguments are only logged; a player is still created and returned.
        if (context == null || holder == null || url == null) {
            Log.e(TAG, "parameters is invalid");
        }
        initTaskList();
        // The synchronous constructor creates no LTMediaPlayer, so mMediaPlayer starts as null.
        LTTmbPlayer tmpPlayer = new LTTmbPlayer(context, url, holder);
        int taskSize = getTaskListSize();
        // The list holds at most two players. With 0 or 1 entries the new one is appended; with 2
        // the queued second slot is replaced and the head is kept, e.g. [A, B] plus C gives [A,
        // C]. With more entries nothing is added, but the player is still returned.
        switch (taskSize) {
            case 0:
            case 1:
                TmbPlayerObjs.add(tmpPlayer);
                break;
            case 2:
                synchronized (TmbPlayerObjs) {
                    TmbPlayerObjs.set(1, tmpPlayer);
                }
                break;
            default:
                Log.e(TAG, "TmbPlayer instance size exceeded two, current size: "
                        + taskSize);
                break;
        }
        return tmpPlayer;
    }

    /**
     * Only stores its inputs and sets status IDLE; playback starts through start(int).
     */
    private LTTmbPlayer(Context context, String url, SurfaceHolder holder) {
        mContext = context;
        mUrl = url;
        mHolder = holder;
        mIsAsynMode = false;
        changeInsideStatus(TMB_STATUS_IDLE);
    }

    /**
     * With false nothing is initialised: mMediaPlayer stays null, the mode stays synchronous and
     * the status stays UNKNOWN.
     */
    private LTTmbPlayer(boolean isAsyn) {
        if (isAsyn) {
            mIsAsynMode = true;
            mMediaPlayer = new LTMediaPlayer();
            LTMediaPlayer.native_setLogLevel(8);
            // These options are set before createPlayer_2 calls setDataSource on the new instance.
            mMediaPlayer.setOption(4, "mediacodec", 1);
            mMediaPlayer.setOption(4, "mediacodec-auto-rotate", 0);
            mMediaPlayer.setOption(4, "mediacodec-handle-resolution-change", 0);
            mMediaPlayer.setOption(4, "opensles", 0);
            mMediaPlayer
                    .setOption(4, "overlay-format", 909203026L);
            // 跳帧，如果CPU过载的话
            mMediaPlayer.setOption(4, "framedrop", 1);
            mMediaPlayer.setOption(4, "start-on-prepared", 0); // 准备完成后，不自己开始播放
            mMediaPlayer.setOption(1, "http-detect-range-support", 0);
            // 48: 跳过环路过滤，降低解码开销
            mMediaPlayer.setOption(2, "skip_loop_filter", 48);

            // Registered after the mode flag is true, so the prepared listener is included.
            changeInsideStatus(TMB_STATUS_IDLE);
            registerListeners();
        }
    }

    // 单路播放模式下开始播放
    final void syncPlay() {
        // Without a native player it returns without changing status.
        if (isMediaPlayerInvalid()) {
            return;
        }
        changeInsideStatus(TMB_STATUS_STARTED);
        mMediaPlayer.start();
    }

    // 单路播放模式下的任务列表
    static volatile List TmbPlayerObjs = null;

    /**
     * Creates the list lazily on the first synchronous player.
     */
    private static void initTaskList() {
        if (TmbPlayerObjs == null) {
            TmbPlayerObjs = new ArrayList();
        }
    }

    /**
     * Returns 0 while the list has not been created.
     */
    private static int getTaskListSize() {
        if (TmbPlayerObjs != null) {
            return TmbPlayerObjs.size();
        }
        return 0;
    }

    private boolean isMediaPlayerInvalid() {
        return (mMediaPlayer == null);
    }

    /**
     * The prepared listener is attached only in asynchronous mode. The error callback forwards to
     * onError with a null MediaPlayer, which onError never reads.
     */
    final void registerListeners() {
        if (mMediaPlayer == null) {
            Log.e(TAG, "Can't register listener by system player is null");
            return;
        }
        if (mIsAsynMode) {
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
        }
        mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
        mMediaPlayer.setOnInfoListener(mInfoListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                return LTTmbPlayer.this.onError(null, what, extra);
            }
        });
    }

    /**
     * Does nothing when no native player is attached.
     */
    private void setVideoDisplay(SurfaceHolder holder) {
        if (isMediaPlayerInvalid()) {
            return;
        }
        mMediaPlayer.setDisplay(holder);
    }

    /**
     * Precondition: a native player exists. Status becomes STARTED only after the native start
     * returns.
     */
    private void startVideoPlayback() {
        changeState(6);
        mMediaPlayer.start();
        changeInsideStatus(TMB_STATUS_STARTED);
    }

    @Override
    public final void release() {
        // Asynchronous release frees the native player and clears the shared instance. A second
        // call returns at the null check.
        if (mIsAsynMode) {
            if (isMediaPlayerInvalid()) {
                return;
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
            changeState(0);
            changeInsideStatus(TMB_STATUS_RELEASE);
            TmbPlayerObj = null;
            Log.i(TAG,
                    "-------------- TmbPlayer is closed -----------------------");
            return;
        }
        // Synchronous release depends on the list size and on whether this player is the head.
        int taskSize = TmbPlayerObjs.size();
        switch (taskSize) {
            // A head that has a native player releases it and leaves the list. Without one, the
            // release is retried 20 ms later through MSG_DELAY_RELEASE, and keeps retrying every
            // 20 ms while the head still has no native player.
            case 1:
                if (this == (LTTmbPlayer) TmbPlayerObjs.get(0)) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                        TmbPlayerObjs.remove(0);
                        Log.i(TAG,
                                "-------------- TmbPlayer is closed -----------------------");
                    } else {
                        Message msg = mTemPlayerHandler
                                .obtainMessage(MSG_DELAY_RELEASE);
                        mTemPlayerHandler.sendMessageDelayed(msg, 20);
                    }
                } else {
                    Log.e(TAG,
                            "Error: task size is 1 and curent task isn't equal it");
                }
                break;

            // Releasing the head removes it and calls start(0) on the queued player, which has now
            // become the head and so passes the head check in start(int). Releasing the queued
            // player only removes it from the list.
            case 2:
                if (this == (LTTmbPlayer) TmbPlayerObjs.get(0)) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                        TmbPlayerObjs.remove(0);
                        LTTmbPlayer tmpPlayer = (LTTmbPlayer) TmbPlayerObjs
                                .get(0); // 保存的是下一个任务
                        try {
                            tmpPlayer.start(0);
                        } catch (Exception e) {
                            Log.e(TAG, "Error: try to start task2 fail");
                        }
                    } else {
                        Message msg = mTemPlayerHandler
                                .obtainMessage(MSG_DELAY_RELEASE);
                        mTemPlayerHandler.sendMessageDelayed(msg, 20);
                    }
                } else if (this == (LTTmbPlayer) TmbPlayerObjs.get(1)) {
                    TmbPlayerObjs.remove(1);
                } else {
                    Log.e(TAG, "Error: Release a unknown TmbPlayer object");
                }
                break;

            // Any other size, including 0, is only logged.
            default:
                Log.e(TAG, "taskSize is invalid when release: " + taskSize);
                break;
        }
    }

    /**
     * Also clears mIsPrepared, so the next start() prepares again. createPlayer_2 and onError call
     * this before loading a source.
     */
    @Override
    public final void reset() {
        if (isMediaPlayerInvalid()) {
            return;
        }
        mMediaPlayer.reset();
        changeInsideStatus(TMB_STATUS_IDLE);
        mIsPrepared = false;
    }

    @Override
    public void ClearVideoSurface() {
    }

    @Override
    public void DisableHttpRangeField(boolean isDisable) {
        Log.w(TAG, "DisableHttpRangeField is not supported!");
    }

    @Override
    public void EnableAccelerateVideoRender(int timeout) {
    }

    @Override
    public int getAlreadyBufferTime() {
        return 0;
    }

    @Override
    public int getCurProgramNum() {
        Log.w(TAG, "getCurProgramNum is not supported!");
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        // Narrows the native position to int.
        return (int) mMediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        // -2 means not fetched yet; any value of -1 or more is returned from the cache.
        // onPrepared(MediaPlayer) also fills it.
        if (mDuration >= -1) {
            return mDuration;
        }
        // Reads the native duration only in states past preparation. Otherwise it logs and returns
        // -2 without caching, so a later call tries again. For example, a first call in PREPARED
        // that reads 90000 makes later calls return 90000 without a native call.
        switch (mCurrentStatus) {
            case TMB_STATUS_PREPARED:
            case TMB_STATUS_STARTED:
            case TMB_STATUS_PAUSED:
            case TMB_STATUS_COMPLETED:
            case TMB_STATUS_STOPPED:
                mDuration = (int) mMediaPlayer.getDuration();
                break;
            default:
                Log.e(TAG, "Error: Can't get duration in " + mCurrentStatus
                        + "status");
                break;
        }
        return mDuration;
    }

    @Override
    public MediaInfo getMediaInfo() {
        return null;
    }

    @Override
    public int getNetworkSpeed() {
        // 暂时不支持
        return 0;
    }

    @Override
    public int getNetworkTraffic() {
        // 暂时不支持
        return 0;
    }

    @Override
    public int getProgramNum() {
        return 0;
    }

    @Override
    public String getProgramsTag() {
        return null;
    }

    @Override
    public short[] getPsdInfo() {
        return null;
    }

    @Override
    public int getRawPicture888(int[] rawPicture888) {
        Log.w(TAG, "getRawPicture888 is not supported!");
        return -1;
    }

    @Override
    public final int getTPlayerState() {
        return getState();
    }

    // 将内部状态映射为TMPCPlayer的状态值
    public final int getState() {
        // IDLE, INITED and RELEASE give 0; PREPARING 2; PREPARED and STARTED 6; SEEKING 5; PAUSED
        // 4; COMPLETED and STOPPED 1. ERROR (9) and UNKNOWN (-1) reach the default and give -1.
        // These match the values passed to changeState elsewhere in this class.
        switch (mCurrentStatus) {
            case TMB_STATUS_IDLE:
            case TMB_STATUS_INITED:
            case TMB_STATUS_RELEASE:
                return 0;

            case TMB_STATUS_PREPARING:
                return 2;

            case TMB_STATUS_PREPARED:
            case TMB_STATUS_STARTED:
                return 6;

            case TMB_STATUS_SEEKING:
                return 5;

            case TMB_STATUS_PAUSED:
                return 4;

            case TMB_STATUS_COMPLETED:
            case TMB_STATUS_STOPPED:
                return 1;

            default:
                Log.e(TAG, "Error: current status is unknowned");
                return -1;
        }
    }

    @Override
    public int getVideoHeight() {
        return mMediaPlayer.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return mMediaPlayer.getVideoWidth();
    }

    @Override
    public boolean isInPlaybackState() {
        // True only with a native player in PREPARED, STARTED or PAUSED; SEEKING and COMPLETED
        // give false and are logged.
        if (mMediaPlayer == null) {
            return false;
        }
        switch (mCurrentStatus) {
            case TMB_STATUS_PREPARED:
            case TMB_STATUS_STARTED:
            case TMB_STATUS_PAUSED:
                return true;

            default:
                Log.e(TAG, "Error, Player status is invalid: " + mCurrentStatus);
                return false;
        }
    }

    @Override
    public boolean isLooping() {
        return mMediaPlayer.isLooping();
    }

    @Override
    public final boolean isPausable() {
        // False while the duration is unknown (-2) or when it is 0 or -1.
        return getDuration() > 0;
    }

    @Override
    public final boolean isPaused() {
        return TMB_STATUS_PAUSED == mCurrentStatus;
    }

    @Override
    public final boolean isPlaying() {
        return TMB_STATUS_STARTED == mCurrentStatus;
    }

    @Override
    public boolean isSeekable() {
        // Uses the same duration test as isPausable.
        return getDuration() > 0;
    }

    @Override
    public void SetDisplayOutside(boolean isDisplayOutside) {
    }

    @Override
    public void SetInstantMode(boolean isOpen, int MinBufMaxBuf) {
        Log.w(TAG, "SetInstantMode is not supported!");
    }

    @Override
    public void SetPsdNum(int psdNum) {
        Log.w(TAG, "SetPsdNum not supported!");
    }

    @Override
    public void SetShouldBufferTime(int nTime) {
    }

    @Override
    public void StartRecord(String StoreRecFilePath, int recordMinute) {
        Log.w(TAG, "StartRecord is not supported!");
    }

    @Override
    public int State() {
        return getState();
    }

    @Override
    public void StopRecord() {
        Log.w(TAG, "StopRecord is not supported!");
    }

    /**
     * Has an empty body, so every changeState call in this class has no effect.
     */
    @Override
    protected final void changeState(int curState) {

    }

    @Override
    public void disableHardwareCodec(int arg) {
        Log.w(TAG, "disableHardwareCodec is not supported");
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log.i(TAG, "onInfo: what = " + what + " extra = " + extra);
        switch (what) {
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                Log.e(TAG, "MEDIA_INFO_UNKNOWN");
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                Log.i(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING");
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                Log.i(TAG, "MEDIA_INFO_BUFFERING_START");
                Log.i(TAG, "w=" + mMediaPlayer.getVideoWidth() + " h="
                        + mMediaPlayer.getVideoHeight());
                // Buffering start is reported only when a listener exists and state is at least 3.
                if (null != mOnBufferingUpdateListener && state >= 3) {
                    mOnBufferingUpdateListener.onBufferingBegin(this);
                    changeState(5);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log.i(TAG, "MEDIA_INFO_BUFFERING_END");
                changeState(6);
                break;
            case 703:
                Log.e(TAG, "703: what=" + what + " extra=" + extra);
                break;
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                Log.e(TAG, "MEDIA_INFO_BAD_INTERLEAVING");
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                Log.i(TAG, "MEDIA_INFO_NOT_SEEKABLE");
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                Log.i(TAG, "MEDIA_INFO_METADATA_UPDATE");
                break;
            case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                Log.e(TAG, "Unsupported subtile");
                break;
            case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                Log.e(TAG, "Subtile timed out");
                break;
            // The first rendered frame restores the full retry budget and turns on seek-complete
            // forwarding.
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // 开始渲染后重置重试次数
                mRetryCount = 3;
                mIsRendered = true;
                if (null != mOnBufferingUpdateListener) {
                    mOnBufferingUpdateListener.onBufferingComplete(this);
                }
                break;
        }
        // Returns false for every event.
        return false;
    }

    public void onBufferingUpdate(MediaPlayer TmpplayerObj, int arg2) {

    }

    public void onCompletion(MediaPlayer TmpplayerObj) {
        Log.i(TAG, "onCompletion called!");
        // isStarted and the listener are fields of the base class.
        isStarted = false;
        changeState(1);
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(this);
        }
    }

    public boolean onError(MediaPlayer TmpplayerObj, int errorId, int extra) {
        Log.e(TAG, "Error: TmbPlayer is error, errorID: " + errorId
                + " ,more info:" + extra);
        // Status becomes ERROR before any retry; reset then moves it back to IDLE.
        changeInsideStatus(TMB_STATUS_ERROR);

        switch (errorId) {
            // Reported as code 8 only when the budget is already below zero. The check runs before
            // the decrement below, so at mRetryCount 0 nothing is reported here.
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Log.e(TAG, "MEDIA_ERROR_UNKNOWN");
                if (mRetryCount < 0 && null != mOnErrorListener) {
                    mOnErrorListener.onError(this, 8, extra);
                }
                break;
            // Reported as code 27 at once, and a retry still follows while the budget allows.
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Log.e(TAG, "MEDIA_ERROR_SERVER_DIED");
                if (null != mOnErrorListener) {
                    mOnErrorListener.onError(this, 27, extra);
                }
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                Log.e(TAG, "unsupported Error");
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                Log.e(TAG, "MALFORMED Error");
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
                Log.e(TAG, "IO Error");
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                Log.e(TAG, "Timeout Error");
                break;
            case Integer.MIN_VALUE:
                Log.e(TAG, "System Error");
                break;
            default:
                Log.e(TAG, "Default error id");
        }
        // Reloads through reset, setDataSource and start(). Because reset cleared mIsPrepared,
        // start() prepares asynchronously again.
        if (--mRetryCount >= 0) {
            reset();
            try {
                setDataSource(mUrl);
                start();
            } catch (Exception e) {
                Log.e(TAG, "Error: TmbPlayer set data source occurs exception, url: "
                        + mUrl);
                e.printStackTrace();
                // A failed reload re-enters with code -1024, which hits the default case. Each
                // nested call decrements the budget again, so the recursion stops once the count
                // is below zero.
                onError(null, -1024, -1);
            }
            return true;
        }

        // Both this branch and the final one report code 6 to the listener; an IO error only adds
        // the log line.
        if (MediaPlayer.MEDIA_ERROR_IO == extra || MediaPlayer.MEDIA_ERROR_IO == errorId) {
            Log.e(TAG, "Error: Stream IO is invalid");
            if (null != mOnErrorListener) {
                mOnErrorListener.onError(this, 6, extra);
            }
            return true;
        }

        if (null != mOnErrorListener) {
            mOnErrorListener.onError(this, 6, extra);
        }
        return true;
    }

    /**
     * Precondition: mHolder is non-null, because the holder is resized to the video dimensions.
     * The duration is cached here before any seek or start.
     */
    public void onPrepared(MediaPlayer TmpplayerObj) {

        changeInsideStatus(TMB_STATUS_PREPARED);

        int videoWidth = TmpplayerObj.getVideoWidth();
        int videoHeight = TmpplayerObj.getVideoHeight();
        String tmpStr = String.format((Locale) null,
                "Video width: %d, height: %d, duration: %d", videoWidth,
                videoHeight, TmpplayerObj.getDuration());
        Log.i(TAG, tmpStr);
        mDuration = TmpplayerObj.getDuration();
        mHolder.setFixedSize(videoWidth, videoHeight);

        mIsPrepared = true;

        if (mSeekPos > 0) {
            seekTo(mSeekPos, 0);
            mSeekPos = 0;
        }
        if (null != mOnBufferingUpdateListener) {
            mOnBufferingUpdateListener.onBufferingComplete(this);
        }

        start();
    }

    public void onSeekComplete(MediaPlayer mp) {
        Log.i(TAG, "onSeekComplete!");
        // Seeks made before the first rendered frame, such as the pending one applied on prepare,
        // are not reported.
        if (!mIsRendered) {
            return;
        }
        if (mOnSeekCompleteListener != null) {
            mOnSeekCompleteListener.onSeekComplete(this);
        }
    }

    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.i(TAG, "onVideoSizeChanged width=" + width + " height=" + height);
        // Ignores a size where either dimension is 0 and notifies no listener.
        if (0 == width || 0 == height) {
            Log.e(TAG, "invalid video width(" + width + ") or height("
                    + height + ")");
            return;
        }
        if (null != mOnVideoSizeChangedListener) {
            mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height);
        }
    }

    @Override
    public void pause() {
        Log.i(TAG, "pause called!");
        changeState(4);
        // Precondition: a native player is attached, since there is no null check here.
        mMediaPlayer.pause();
        changeInsideStatus(TMB_STATUS_PAUSED);
    }

    @Override
    public void prepare() {
        Log.i(TAG, "prepare called!");

    }

    @Override
    public void prepareAsync() {
        Log.i(TAG, "prepareAsync called!");
        // Status becomes PREPARING after the call; completion arrives through mPreparedListener.
        mMediaPlayer.prepareAsync();
        changeInsideStatus(TMB_STATUS_PREPARING);
    }

    @Override
    public void seekTo(int msec, int curSeekStep) {
        Log.i(TAG, "seekTo msec= " + msec);
        // curSeekStep is not used, and the status is not set to SEEKING.
        mMediaPlayer.seekTo(msec);
    }

    @Override
    public void setCurProgramNum(int programNum) {
        Log.w(TAG, "setCurProgramNum is not supported!");
    }

    @Override
    public void setDataSource(String path) {
        Log.i(TAG, "setDataSource path= " + path);
        // Only IllegalStateException is caught. Other exceptions reach the caller: createPlayer_2
        // then returns null, and onError recurses. The status becomes INITED only after a
        // successful load.
        try {
            mMediaPlayer.setDataSource(path);
            changeInsideStatus(TMB_STATUS_INITED);
        } catch (IllegalStateException e) {
            handleException(e);
        }
    }

    @Override
    public final void setDisplay(SurfaceHolder holder) {
        setVideoDisplay(holder);
    }

    @Override
    public void setLooping(boolean isLooping) {
        mMediaPlayer.setLooping(isLooping);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listner) {
        this.mOnCompletionListener = listner;
    }

    @Override
    public void setOnCurrentPositionListener(
            OnCurrentPositionListener listener) {
        this.mOnCurrentPositionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        this.mOnErrorListener = listener;
    }

    @Override
    public void setOnRecodeListener(OnRecodeListener listener) {
        this.mOnRecodeListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listner) {
        // A null listener is rejected, so the previous listener stays in place.
        if (listner == null) {
            Log.e(TAG, "Error: video_size_change_listener is null");
            return;
        }
        Log.e(TAG, "set Listner");
        this.mOnVideoSizeChangedListener = listner;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean on) {
        if (isMediaPlayerInvalid()) {
            return;
        }
        mMediaPlayer.setScreenOnWhilePlaying(on);
    }

    @Override
    public void setSeekMode(int mode) {
    }

    @Override
    public void set_BufferMode(int bufsize) {
        Log.w(TAG, "set_BufferMode is not supported!");
    }

    @Override
    public void set_BufferTime(int bufSize) {
    }

    @Override
    public void set_LinkType(int linkSpeed) {
    }

    @Override
    public void set_moniter(int seconds) {
        Log.w(TAG, "set_moniter is not supported!");
    }

    @Override
    public void start() {
        Log.i(TAG, "start called!");
        // Not prepared yet: prepareAsync runs, and the prepared listener calls start() again,
        // which now plays. In synchronous mode this method does nothing.
        if (mIsAsynMode) {
            if (mIsPrepared) {
                startVideoPlayback();
            } else {
                changeState(2);
                prepareAsync();
            }
            return;
        }
    }

    @Override
    public void start(int msec) {
        Log.i(TAG, "start " + msec);
        // A negative msec starts the native player at once, whatever the prepared flag. A prepared
        // player seeks when msec is above 0 and then plays. Otherwise msec is stored and
        // prepareAsync is called directly, so the status is not set to PREPARING; e.g.
        // start(30000) before preparation seeks to 30000 in the prepared listener.
        if (mIsAsynMode) {
            if (msec < 0) {
                mMediaPlayer.start();
                changeInsideStatus(TMB_STATUS_STARTED);
                return;
            } else if (mIsPrepared) {
                if (msec > 0) {
                    this.seekTo(msec, 0);
                }
                startVideoPlayback();
            } else {
                mSeekPos = msec;
                mMediaPlayer.prepareAsync();
            }
            isStarted = true;
            return;
        }
        // 同步模式下
        if (msec < 0) {
            mMediaPlayer.start();
            changeInsideStatus(TMB_STATUS_STARTED);
            return;
        }

        // Only the list head starts here; the queued player is started later by the head's release
        // with start(0).
        if (this != (LTTmbPlayer) TmbPlayerObjs.get(0)) {
            Log.d(TAG,
                    "Try to start non-first task, delay to the first task finished");
            return;
        }
        // Without a native player, a worker thread marks the head PREPARED, sets its mMediaPlayer
        // to null and posts MSG_SYNC_CREATED with a 1 ms delay. The handler then finishes the
        // start on its own thread.
        if (mMediaPlayer == null) {
            new Thread() {
                public void run() {
                    if (TmbPlayerObjs == null || TmbPlayerObjs.size() <= 0) {
                        Log.e(TAG,
                                "Error: can't create System player by TmbPlayer list is invalid");
                        return;
                    }
                    LTTmbPlayer tempTmbPObjs = (LTTmbPlayer) TmbPlayerObjs
                            .get(0);
                    tempTmbPObjs.mMediaPlayer = null;

                    tempTmbPObjs.changeInsideStatus(TMB_STATUS_PREPARED);

                    Log.i(TAG, "System Player is available now");
                    Message msg = tempTmbPObjs.mTemPlayerHandler
                            .obtainMessage(MSG_SYNC_CREATED);
                    tempTmbPObjs.mTemPlayerHandler.sendMessageDelayed(msg, 1);
                }
            }.start();
        } else {
            // Listeners are attached without the prepared one, since this is synchronous mode;
            // syncPlay then starts playback.
            registerListeners();
            changeInsideStatus(TMB_STATUS_PREPARED);
            this.syncPlay();
            changeInsideStatus(TMB_STATUS_STARTED);
        }
    }

    @Override
    public final void stop() {
        if (mIsAsynMode) {
            changeState(1);
            mMediaPlayer.stop();
            changeInsideStatus(TMB_STATUS_STOPPED);
            // Clearing the flag makes the next start() call prepareAsync.
            mIsPrepared = false; // 否则无法再次start
            return;
        }
        // In synchronous mode stop only logs.
        Log.e(TAG, "Stop do nothing");
        return;
    }
}
