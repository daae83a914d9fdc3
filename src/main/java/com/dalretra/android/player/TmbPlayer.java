/*
 * Adapts the platform MediaPlayer to the TMPCPlayer interface, and forwards most calls to the
 * superclass instead once initTMPCPlayer has cleared mIsPlayingByMedia. createPlayer and
 * createPlayer_2 reuse one static async player, which prepares asynchronously and starts itself
 * from onPrepared. createSyncPlayer queues at most two sync players in TmbPlayerObjs. Only the one
 * at index 0 plays: its MediaPlayer is built on a background thread and started through
 * TemPlayerHandler, and the next one is promoted when it is released. The MediaPlayer callbacks
 * write mInsideStatus, which getState, isPlaying and getDuration read, and pass events on to the
 * listeners stored in the superclass. onError retries a failed stream three times and then reports
 * it; the count is refilled whenever video rendering starts.
 */
package com.dalretra.android.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TmbPlayer extends TMPCPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

	private static final String TAG = "TmbPlayer";
	
	/**
	 * MSG_SYNC_CREATED is posted by the background thread once MediaPlayer.create succeeds.
	 * MSG_DELAY_RELEASE retries a release that had to wait for that creation.
	 */
	private static final int MSG_SYNC_CREATED = 0;
	private static final int MSG_DELAY_RELEASE = 1;
	
	// TmbPlayer status machine
	private static final int TMB_STATUS_UNKNOWN = -1;
	/**
	 * getState maps these inside statuses onto the numeric states that getTPlayerState reports.
	 */
	private static final int TMB_STATUS_IDLE = 0;
	private static final int TMB_STATUS_INITED = 1;
	private static final int TMB_STATUS_PREPARING = 2;
	private static final int TMB_STATUS_PREPARED = 3;
	private static final int TMB_STATUS_SEEKING = 4;
	private static final int TMB_STATUS_STARTED = 5;
	private static final int TMB_STATUS_PAUSED = 6;
	private static final int TMB_STATUS_COMPLETED = 7;
	private static final int TMB_STATUS_STOPPED = 8;
	private static final int TMB_STATUS_ERROR = 9;
	private static final int TMB_STATUS_RELEASE = 10;
	
	/**
	 * The single async player. createPlayer_2 reuses it until release clears this field.
	 */
	private static TmbPlayer TmbPlayerObj = null;
	
	/**
	 * Created by the no-argument constructor, so it posts to the Looper of the thread that built
	 * the player. Its messages act on TmbPlayerObjs.get(0), not on the instance that posted them.
	 */
	Handler mTemPlayerHandler = new TemPlayerHandler();
	
	/**
	 * Volatile because the background thread in start(int) assigns it for sync players.
	 */
	volatile MediaPlayer mMediaPlayer;
	
	/**
	 * Set in onPrepared and cleared by reset and stop. start() uses it to choose between starting
	 * now and preparing first.
	 */
	private boolean mIsPrepared = false;
	/**
	 * True only for players made by the singleton constructor; sync players keep it false.
	 */
	private boolean mIsAsynMode;
	/**
	 * Set on the first rendered frame. Until then onSeekComplete does not notify the listener.
	 */
	private boolean mIsRendered = false;
	
	/**
	 * Volatile because the background creation thread writes it to PREPARED or ERROR.
	 */
	private volatile int mInsideStatus = TMB_STATUS_UNKNOWN;
	
	/**
	 * A seek requested before preparation finished. onPrepared applies it and then resets it to 0.
	 */
	private int mSeekPos = 0;
	/**
	 * -2 means the duration has not been read yet. getDuration queries MediaPlayer only while the
	 * value is below -1, so a -1 it gets back (unknown duration) is kept as well.
	 */
	private int mDuration = -2;
	/**
	 * Retries left. onError decrements first, so errors one to three leave 2, 1 and 0 and retry,
	 * and the fourth in a row reaches -1 and is reported.
	 */
	private int mRetryCount = 3;
	
	// default play by MediaPlayer
	private boolean mIsPlayingByMedia = true;
	/**
	 * Used only when building the PlayerParamater in initTMPCPlayer.
	 */
	private String mPackageName = null;
	
	/**
	 * Kept so that retries in onError can load the same source again.
	 */
	String mUrl = null;
	
	Context mContext;
	
	/**
	 * Runs on the handler's Looper, and always works on the current head of TmbPlayerObjs.
	 */
	static final class TemPlayerHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			switch(msg.what) {
				case MSG_SYNC_CREATED:
					Log.d(TAG, "Sync TmbPlayer is created"); 
					
					TmbPlayer tmbPlayer = TmbPlayerObjs.get(0);
	                // Listeners are registered only now because the MediaPlayer was just made by
	                // MediaPlayer.create, which returns it already prepared.
	                tmbPlayer.registerListeners();
	                tmbPlayer.setScreenOnWhilePlaying(true);
	                
	                tmbPlayer.syncPlay();
					break;
					
				case MSG_DELAY_RELEASE:
					
					TmbPlayer tmbPlayerObj;
					synchronized (TmbPlayerObjs) {
						tmbPlayerObj = TmbPlayerObjs.get(0);
					}
					// If the head still has no MediaPlayer and no error, release posts this
					// message again, so it repeats every 20 ms until creation ends.
					tmbPlayerObj.release();
					break;
			}
		}
	}
	
	/**
	 * Called only with true in this class. The MediaPlayer exists from the start and is prepared
	 * asynchronously.
	 */
	private TmbPlayer(boolean isMode) {
		if (isMode) {
			mIsAsynMode = true;
			mMediaPlayer = new MediaPlayer();

			changeInsideStatus(TMB_STATUS_IDLE);
			registerListeners();
		}
	}

	final void changeInsideStatus(int status) {
		mInsideStatus = status;
	}
	
	/**
	 * Creates no MediaPlayer. start(0) builds it later, once this player is at the head of
	 * TmbPlayerObjs.
	 */
	private TmbPlayer(Context ctx, String uri, SurfaceHolder shIn) {
		mContext = ctx;
        mUrl = uri;
        holder = shIn;
        mIsAsynMode = false;
        
		changeInsideStatus(TMB_STATUS_IDLE);
	}
	
	/**
	 * The prepared listener is added only for async players. Sync players get a MediaPlayer that
	 * is already prepared, and the handler starts them.
	 */
	final void registerListeners() {
		if (null == mMediaPlayer) {
			Log.e(TAG, "Can't register listener by system player is null");
			return;
		}
		
		mMediaPlayer.setOnBufferingUpdateListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnVideoSizeChangedListener(this);
		mMediaPlayer.setOnSeekCompleteListener(this);
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnInfoListener(this);
		
		if(mIsAsynMode){
			mMediaPlayer.setOnPreparedListener(this);
		}
	}
	
	// tmbPlayer create entrance
	public static TMPCPlayer createPlayer(String mPkgName, String urlIn, byte type, String encrypt, int psdNum,
			String psdInfo, SurfaceHolder shIn) throws ParamaterFormatException {
		// type, encrypt, psdNum and psdInfo are passed on, but createPlayer_2 does not use them.
		return TmbPlayer.createPlayer_2(mPkgName, urlIn, type, encrypt, psdNum, psdInfo, shIn);
	}

	private void setVideoDisplay(SurfaceHolder sh) {
		if (isMediaPlayerInvalid()) return;
		
		mMediaPlayer.setDisplay(sh);
	}
	
	/**
	 * Clears mIsPlayingByMedia first, so every overridden method on this object forwards to the
	 * superclass from then on. holder must already be set, because its surface is read here.
	 * Failures while building param or checking seekability are only printed.
	 */
	private static TMPCPlayer initTMPCPlayer(TmbPlayer tmbPlayer) {
		Log.i(TAG, "Create TMPCPlayer version: 16.06.14.7");
		tmbPlayer.mIsPlayingByMedia = false;
		tmbPlayer.initPlayer();
		tmbPlayer.bitmap = null;
		tmbPlayer.cmmmName = null;
		try {
			tmbPlayer.param = new PlayerParamater(tmbPlayer.mPackageName, tmbPlayer.mUrl, (byte) 0, null, 0, null);
		} catch (ParamaterFormatException e) {
			e.printStackTrace();
		}
		tmbPlayer.rawHeight = 0;
		tmbPlayer.rawWidth = 0;
		tmbPlayer.state = 1;
		tmbPlayer.surface = tmbPlayer.holder.getSurface();
		tmbPlayer.hasBeenDes = 0;
		tmbPlayer.isRtsp = false;
		
		try {
			tmbPlayer.isSeekable = tmbPlayer.checeSeekable(tmbPlayer.mUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		tmbPlayer.m_sPlayUrl = tmbPlayer.mUrl;
		tmbPlayer.isInitiated = false;
		tmbPlayer.isStarted = false;
		
		return tmbPlayer;
	}

	public static TmbPlayer createPlayer_2(String mPkgName, String urlIn, byte type, String encrypt, int psdNum,
			String psdInfo, SurfaceHolder shIn) throws ParamaterFormatException {
		Log.i(TAG,"Jni_version : 16.06.14.7");
		
		// If both arguments are bad, the surface holder message replaces the package name message.
		if (TextUtils.isEmpty(mPkgName) || null == shIn) {
			String text = "Error: TmbPlayer need your package name";
			if (null == shIn) {
				text = "Error: TmbPlayer need your surface holder";
			}

			Log.e(TAG, text);
			throw new ParamaterFormatException(text);
		}

		// Only one async player exists. Later calls reset it and load urlIn, so mPkgName is used
		// only on creation. A data-source failure returns null instead of throwing.
		if (null == TmbPlayerObj) {
			TmbPlayerObj = new TmbPlayer(true);
			TmbPlayer.TmbPlayerObj.mPackageName = mPkgName;
			TmbPlayer.TmbPlayerObj.mUrl = urlIn;
		} else {
			// reset returns the MediaPlayer to idle, the only state in which setDataSource may be
			// called again.
			TmbPlayerObj.reset();
			TmbPlayerObj.mUrl = urlIn;
		}
		
		try {
			// The override logs and swallows IllegalStateException, so only other exceptions reach
			// this catch and turn into a null result.
			TmbPlayerObj.setDataSource(TmbPlayerObj.mUrl);
		} catch (Exception e) {
			Log.e(TAG, "Set data source occurs exception");
			return null;
		}
		
		// The holder is kept as well, because onPrepared sizes it to the video.
		TmbPlayerObj.holder = shIn;
		TmbPlayerObj.setDisplay(shIn);
		
		return TmbPlayerObj;
	}
	
	
	/**
	 * Sync players, at most two. Index 0 plays and index 1 waits until index 0 is released.
	 */
	static volatile List<TmbPlayer> TmbPlayerObjs;

	/**
	 * Created lazily on first use, without locking.
	 */
	private static void initTaskList() {
		if (null == TmbPlayerObjs) {
			TmbPlayerObjs = new ArrayList<TmbPlayer>();
		}
	}

	private static int getTaskListSize() {
		return (null == TmbPlayerObjs) ? 0 : TmbPlayerObjs.size();
	}

	public static TmbPlayer createSyncPlayer(Context ctx, String uri, SurfaceHolder shIn) throws Exception {
		
		if ( null == ctx || null == shIn || null == uri) {
			throw new ParamaterFormatException("Parameters are invalid");
		}
		
		initTaskList();
		TmbPlayer tmbPlayerObj = new TmbPlayer(ctx, uri, shIn);
		
		int taskSize = getTaskListSize();
		String msg;
		// Sizes 0 and 1 append, so the new player plays at once or waits. Size 2 replaces the
		// waiting player at index 1, so only the newest pending request is kept. Any larger size
		// throws.
		switch (taskSize) {
		case 0:
		case 1:
			TmbPlayerObjs.add(tmbPlayerObj);
			break;

		case 2:
			synchronized (TmbPlayerObjs) {
				TmbPlayerObjs.set(1, tmbPlayerObj);
			}
			
			break;

		default:
			msg = "TmbPlayer instance size exceeded two, current size: " + taskSize;
			Log.e(TAG, msg);
			throw new Exception(msg);
		}

		return tmbPlayerObj;
	}

	/**
	 * Logs the inside status together with the exception, to show which step of the state machine
	 * failed.
	 */
	private void handleException(Exception e) {
		Log.e(TAG, "Error: tmbPlayer occurs exception: " + e.toString() + " while inside status: " + mInsideStatus);
		e.printStackTrace();
	}

	private boolean isStated() {
		return isStarted;
	}
	
	private boolean isMediaPlayerInvalid() {
		return null == mMediaPlayer;
	}

	/**
	 * Releases the system player and switches this same object to superclass playback of mUrl. Any
	 * failure on the way is only logged.
	 */
	private void handlePlayByTMPC() {
		
		try {
			if (null == mMediaPlayer) {
				Log.e(TAG, "Error: TmbPlayer is invalid");
			} else {
				mMediaPlayer.release();
			}
			
			TMPCPlayer tmpcPlayer = TmbPlayer.initTMPCPlayer(TmbPlayer.this);
			tmpcPlayer.setDataSource(mUrl);
			tmpcPlayer.start();
			
		} catch (Exception e) {
			Log.e(TAG, "Error: Use TMPCPlayer to play occurs exception");
			e.printStackTrace();
		}
		
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		
		// do nothing on purpose
	}

	/**
	 * The completion is passed to the listener with this wrapper as the source, not the
	 * MediaPlayer.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.i(TAG, "onCompletion called!");
		isStarted = false;
		changeState(1);
		
		if (null != mOnCompletionListener) {
			mOnCompletionListener.onCompletion(this);
		}
		
	}

	/**
	 * Marks the ERROR status, logs the code and then runs the retry logic below. It returns true,
	 * so MediaPlayer does not also call its completion listener.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "Error: TmbPlayer is error, errorID: " + what + " ,more info:" + extra);

		String msg;
		changeInsideStatus(TMB_STATUS_ERROR);
		boolean isValid = true;
		switch (what) {

		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			Log.e(TAG, "MEDIA_ERROR_UNKNOWN");

			// An unknown error is passed to the listener only when the retry budget was already
			// used up before this call.
			if (mRetryCount < 0 && null != mOnErrorListener) {
				mOnErrorListener.onError(this, 8, extra);
			}
			break;

		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			Log.e(TAG, "MEDIA_ERROR_SERVER_DIED");
			
			// Server death is reported at once, whatever the retry count.
			if (null != mOnErrorListener) {
				mOnErrorListener.onError(this, 27, extra);
			}
			break;

		// The remaining codes are only logged; the retry step below decides what happens next.
		case -110:
			msg = "Timeout Error";
			Log.e(TAG, msg);
			break;

		case -1010:
			msg = "unsupported Error";

			Log.e(TAG, msg);
			break;

		case -1004:
			msg = "IO Error";

			Log.e(TAG, msg);
			break;

		case -1007:
			msg = "MALFORMED Error";

			Log.e(TAG, msg);
			break;

		case -2147483648:
			msg = "System Error";

			Log.e(TAG, msg);
			break;

		default:
			msg = "Default error id";

			Log.e(TAG, msg);
			break;
		}
		
		
		// Example: after three failed retries mRetryCount is 0, and the next error makes it -1 and
		// is reported instead of retried.
		--mRetryCount;
		if (mRetryCount < 0) {
			// Both branches report the same code to the listener; the IO check only adds a log
			// line.
			if (-1004 == extra || -1004 == what) {
				Log.e(TAG, "Error: Stream IO is invalid");
				if (null != mOnErrorListener) {
					mOnErrorListener.onError(this, 6, extra);
				}
				isValid = true;
			} else {
				if (null != mOnErrorListener) {
					mOnErrorListener.onError(this, 6, extra);
				}
			}
		} else if (!mIsAsynMode) {
			// Sync players are rebuilt in the background by start(int), as on their first start.
			changeInsideStatus(TMB_STATUS_IDLE);
			// Nulling the player makes start(0) take the path that builds a new one. start(0)
			// returns early if this player is not the list head.
			mMediaPlayer.release();
			mMediaPlayer = null;
			try {
				start(0);
			} catch (OperationException e) {
				e.printStackTrace();
			}
			isValid = true;
		} else {
			// reset clears mIsPrepared, so start() calls prepareAsync again, and onPrepared starts
			// playback.
			reset();
			try {
				setDataSource(mUrl);
				start();
			} catch (Exception e) {
				Log.e(TAG, "Error: TmbPlayer set data source occurs exception, url: " + mUrl);
				e.printStackTrace();
				// The recursive call spends another retry, so repeated failures end in a report
				// once the count drops below zero.
				onError(null, -1024, -1);
			}
			isValid = true;
		}

		return isValid;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		
		Log.i(TAG, "onInfo: what = " + what + " extra = " + extra);
		
		String msg;
		switch (what) {
		case MediaPlayer.MEDIA_INFO_UNKNOWN:

			msg = "MEDIA_INFO_UNKNOWN";
			Log.e(TAG, msg);
			break;

		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
			// A rendered frame means playback works, so the retry budget is refilled and seek
			// notifications are allowed.
			mRetryCount = 3;// Refresh count; 
			mIsRendered = true;
			if (null != mOnBufferingUpdateListener) {
				mOnBufferingUpdateListener.onBufferingComplete(this);
			}
			break;

		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			msg = "MEDIA_INFO_VIDEO_TRACK_LAGGING";
			Log.i(TAG, msg);
			break;

		case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
			Log.i(TAG, "MEDIA_INFO_BUFFERING_START");
			Log.i(TAG, "w="+mMediaPlayer.getVideoWidth()+" h="+mMediaPlayer.getVideoHeight());
			// The buffering start is passed on only when the superclass state is at least 3.
			if (null != mOnBufferingUpdateListener && state >= 3) {
				mOnBufferingUpdateListener.onBufferingBegin(this);
				changeState(5);
			}
		}
			break;

		case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
			Log.i(TAG, "MEDIA_INFO_BUFFERING_END");
			// Only changes the state code; the listener gets no buffering-end callback here.
			changeState(6);
		}
			break;

		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			msg = "MEDIA_INFO_NOT_SEEKABLE";

			Log.i(TAG, msg);
			break;

		case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
			msg = "MEDIA_INFO_METADATA_UPDATE";

			Log.i(TAG, msg);
			break;

		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			msg = "MEDIA_INFO_BAD_INTERLEAVING";

			Log.e(TAG, msg);
			break;

		case 703: {

			msg = "703: what=" + what + " extra=" + extra;
			Log.e(TAG, msg);
		}
			break;

		case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
			msg = "Subtile timed out";
			Log.e(TAG, msg);
			break;

		case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
			msg = "Unsupported subtile";
			Log.e(TAG, msg);
			break;
		}
		// Returning false tells MediaPlayer that the info was not handled here.
		return false;
	}

	/**
	 * Runs only for async players, the only ones with this listener. It caches the duration and
	 * sizes the holder.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		changeInsideStatus(TMB_STATUS_PREPARED);

		int videoWidth = mp.getVideoWidth();
		int videoHeight = mp.getVideoHeight();
		
		Log.i(TAG, String.format((Locale) null, "Video width: %d, height: %d, duration: %d", 
								videoWidth, videoHeight, mp.getDuration()));
		
		mDuration = mp.getDuration();
		holder.setFixedSize(videoWidth, videoHeight);
		
		mIsPrepared = true;
		
		try {
			// A pending seek is applied before starting. onSeekComplete does not notify the
			// listener for it while no frame has been rendered yet.
			if (mSeekPos > 0) {
				seekTo(mSeekPos, 0);
				mSeekPos = 0;
			}
			// mIsPrepared is already true, so start() goes straight to startVideoPlayback.
			start();
		} catch (OperationException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		Log.i(TAG, "onSeekComplete!");
		// Seeks done before the first frame, such as the one in onPrepared, produce no listener
		// call.
		if(!mIsRendered)return;
		
		if (null != mOnSeekCompleteListener) {
			mOnSeekCompleteListener.onSeekComplete(this);
		}
		
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.i(TAG, "onVideoSizeChanged width="+width+" height="+height);
		// MediaPlayer reports 0 when the size is not known yet, so such events are dropped.
		if (0 == width || 0 == height) {
			Log.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");
			return;
		}

		if (null != mOnVideoSizeChangedListener) {
			mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height);
		}
	}

	@Override
	public void pause() throws OperationException {
		Log.i(TAG, "pause called!");
		if (!mIsPlayingByMedia) {
			super.pause();
			return;
		}
		
		// On the system path changeState writes nothing, so only mInsideStatus records the pause.
		changeState(4);
		mMediaPlayer.pause();
		changeInsideStatus(TMB_STATUS_PAUSED);
	}

	@Override
	public void prepare() {
		Log.i(TAG, "prepare called!");
		if (!mIsPlayingByMedia) {
			super.prepare();
			return;
		}
		
		try {
			// Any failure is only printed, and the status is left unchanged.
			mMediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void prepareAsync() {
		Log.i(TAG, "prepareAsync called!");
		if (!mIsPlayingByMedia) {
			super.prepareAsync();
			return;
		}
		
		mMediaPlayer.prepareAsync();
		changeInsideStatus(TMB_STATUS_PREPARING);
	}
	
	@Override
	public final void release() {
		// The superclass path releases through the superclass and also clears the async singleton.
		if(!mIsPlayingByMedia ){//not use system's player to play
			super.release();
			TmbPlayerObj = null;
			return;
		}
		
		// Releasing twice is harmless, because a null player returns early.
		if (mIsAsynMode) {
			if (isMediaPlayerInvalid()) return;
			
			mMediaPlayer.release();
			mMediaPlayer = null;
			changeState(0);
			changeInsideStatus(TMB_STATUS_RELEASE);
			
			TmbPlayerObj = null;
			Log.i(TAG, "-------------- TmbPlayer is closed -----------------------");
			
		} else {
			// Sync players are released according to their place in TmbPlayerObjs.
			int size = TmbPlayerObjs.size();
			switch (size) {
				case 1:
					if (this != TmbPlayerObjs.get(0)) {
						Log.e(TAG, "Error: task size is 1 and curent task isn't equal it");
						break;
					}
					
					// A null player here means background creation has not finished, unless it
					// failed, which leaves the error status and drops the entry at once. Otherwise
					// release is retried 20 ms later through MSG_DELAY_RELEASE, which releases
					// whatever is at index 0 by then.
					if (null != mMediaPlayer) {
						mMediaPlayer.release();
						mMediaPlayer = null;
						TmbPlayerObjs.remove(0);// After release can remove task;
						Log.i(TAG, "-------------- TmbPlayer is closed -----------------------");
					} else if (TMB_STATUS_ERROR == mInsideStatus) {
						TmbPlayerObjs.remove(0);
						Log.i(TAG, "-------------- TmbPlayer is closed -----------------------");
					} else {
						Message msg = mTemPlayerHandler.obtainMessage(MSG_DELAY_RELEASE);
						mTemPlayerHandler.sendMessageDelayed(msg, 20);
					}
					
					break;

				case 2:
					// Releasing the head promotes index 1 to head. start(0) then begins building
					// its MediaPlayer, which is still null.
					if (this == TmbPlayerObjs.get(0)) {
						if (null != mMediaPlayer || TMB_STATUS_ERROR == mInsideStatus) {
							if (null != mMediaPlayer) mMediaPlayer.release();
							mMediaPlayer = null;
							TmbPlayerObjs.remove(0);// After release can remove task;
							
							TmbPlayer tmpcTmbPlayerObj = TmbPlayerObjs.get(0);
							try {
								tmpcTmbPlayerObj.start(0);
							} catch (Exception e) {
								Log.e(TAG, "Error: try to start task2 fail");
								break;
							}
							
						} else {
							Message msg = mTemPlayerHandler.obtainMessage(MSG_DELAY_RELEASE);
							mTemPlayerHandler.sendMessageDelayed(msg, 20);
						}
						
					} else if (this == TmbPlayerObjs.get(1)) {
						// A waiting player never had a MediaPlayer, so removing it from the list
						// is enough.
						TmbPlayerObjs.remove(1);
						break;
					} else {
						Log.e(TAG, "Error: Release a unknown TmbPlayer object");
						break;
					}
					
					break;

				default:
					Log.e(TAG, "taskSize is invalid when release: " + size);
					break;
			}
		}
	}

	@Override
	public final void reset() {
		
		// Without a MediaPlayer this does nothing, so the status and mIsPrepared stay as they
		// were.
		if (isMediaPlayerInvalid()) return;
		
		mMediaPlayer.reset();
		changeInsideStatus(TMB_STATUS_IDLE);
		mIsPrepared = false;
	}

	@Override
	public void seekTo(int msec, int mode) throws OperationException {
		Log.i(TAG, "seekTo msec= "+msec);
		if (!mIsPlayingByMedia) {
			super.seekTo(msec, mode);
			return;
		}
		
		// The mode argument is used only on the superclass path.
		mMediaPlayer.seekTo(msec);
	}

	@Override
	public void setDataSource(String path) throws IOException {
		Log.i(TAG, "setDataSource path= "+path);
		if (!mIsPlayingByMedia) {
			super.setDataSource(path);
			return;
		}
		
		try {
			// On IllegalStateException the status stays at its old value and nothing is thrown;
			// other exceptions propagate.
			mMediaPlayer.setDataSource(path);
			changeInsideStatus(TMB_STATUS_INITED);
		} catch (IllegalStateException e) {
			handleException(e);
		}
	}
	
	@Override
	public final void setDisplay(SurfaceHolder sh){
		// The superclass gets the holder first. setVideoDisplay skips the MediaPlayer while there
		// is none yet.
		super.setDisplay(sh);
		setVideoDisplay(sh);
	}

	@Override
	public void setLooping(boolean looping) {
		
		if (!mIsPlayingByMedia) {
			super.setLooping(looping);
			return;
		}
		
		mMediaPlayer.setLooping(looping);
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		if (!mIsPlayingByMedia) {
			super.setOnCompletionListener(listener);
			return;
		}
		
		// Stored for onCompletion, which calls it with this wrapper.
		mOnCompletionListener = listener;
	}

	@Override
	public void setOnCurrentPositionListener(OnCurrentPositionListener listener) {
		
		if (!mIsPlayingByMedia) {
			super.setOnCurrentPositionListener(listener);
			return;
		}
		
		mOnCurrentPositionListener = listener;
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		if (!mIsPlayingByMedia) {
			super.setOnErrorListener(listener);
			return;
		}
		
		mOnErrorListener = listener;
	}

	@Override
	public void setOnRecodeListener(OnRecodeListener listener) {
		if (!mIsPlayingByMedia) {
			super.setOnRecodeListener(listener);
			return;
		}
		
		mOnRecodeListener = listener;
	}

	@Override
	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		
		// This setter does not check the playback path, and a null listener leaves the old one in
		// place.
		if (null == listener) {
			Log.e(TAG, "Error: video_size_change_listener is null");
		} else {
			Log.e(TAG, "set Listner");
			mOnVideoSizeChangedListener = listener;
		}
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		
		// The holder is kept awake even when no MediaPlayer exists yet, as for a sync player still
		// being created.
		if (null != holder) {
			holder.setKeepScreenOn(screenOn);
		}
		
		if (isMediaPlayerInvalid()) return;
		mMediaPlayer.setScreenOnWhilePlaying(screenOn);
	}

	@Override
	public void start() throws OperationException {
		Log.i(TAG, "start called!");
		if (!mIsPlayingByMedia) {
			super.start();
			return;
		}
		
		// Sync players ignore this call; they start through start(int) and the handler. An
		// unprepared async player prepares first, and onPrepared calls start again.
		if (mIsAsynMode) {
			if (mIsPrepared) {
				startVideoPlayback();
			} else {
				changeState(2);
				prepareAsync();
			}
		}
	}

	/*****
	 *  seekPos
	 *  
	 *  <0: start the system player directly
	 *  0: start from the current position
	 *  >0: move to target position and start play
	 */
	@Override
	public void start(int seekPos) throws OperationException {
		Log.i(TAG, "start "+seekPos);
		if (!mIsPlayingByMedia) {
			super.start(seekPos);
			return;
		}
		
		if (mIsAsynMode) {
			// A negative position calls MediaPlayer.start without checking preparation, and leaves
			// isStarted unchanged.
			if(seekPos < 0){
				mMediaPlayer.start();
				changeInsideStatus(TMB_STATUS_STARTED);
			}else {
				if (mIsPrepared) {
					if (seekPos > 0) {
						seekTo(seekPos, 0);
					}
					startVideoPlayback();
				} else {
					// The seek waits in mSeekPos until onPrepared. prepareAsync is called directly
					// here, so the status is not set to PREPARING.
					mSeekPos = seekPos;
					mMediaPlayer.prepareAsync();
				}
				isStarted = true;
			}
		} else if(seekPos < 0){
			mMediaPlayer.start();
			changeInsideStatus(TMB_STATUS_STARTED);
		} else {
			// A waiting player is started later, from release of the head.
			if (this != TmbPlayerObjs.get(0)) {
				Log.d(TAG, "Try to start non-first task, delay to the first task finished");
				return;
			}
			
			// An existing player is already prepared, so it only needs listeners and a start.
			if (null != mMediaPlayer) {
				registerListeners();
				changeInsideStatus(TMB_STATUS_PREPARED);
				syncPlay();
				changeInsideStatus(TMB_STATUS_STARTED);
			} else {
				// MediaPlayer.create prepares synchronously, so it runs on its own thread. That
				// thread reads the list head again when it runs.
				new Thread() {
		            @Override
					public void run() {
		            	
		            	if (null == TmbPlayerObjs || TmbPlayerObjs.size() <= 0) {
		            		Log.e(TAG, "Error: can't create System player by TmbPlayer list is invalid");
		            		return;
		            	}
		            	
		            	TmbPlayer tmbPlayer = TmbPlayerObjs.get(0);
						tmbPlayer.mMediaPlayer = MediaPlayer.create(tmbPlayer.mContext, 
								Uri.parse(tmbPlayer.mUrl), tmbPlayer.holder);
						
						if (null == tmbPlayer.mMediaPlayer) {
							Log.e(TAG, "Error: System player can't be created");
							tmbPlayer.changeInsideStatus(TMB_STATUS_ERROR);
							return;
						}
						
						tmbPlayer.changeInsideStatus(TMB_STATUS_PREPARED);
						Log.i(TAG, "System Player is available now");
						
						Message msg = tmbPlayer.mTemPlayerHandler.obtainMessage(MSG_SYNC_CREATED);
						// Starting is handed back to the handler's Looper instead of running on
						// this worker thread.
						tmbPlayer.mTemPlayerHandler.sendMessageDelayed(msg, 1);
					}
		        }.start();
			}
		}
	}

	@Override
	public final void stop() {
		if(!mIsPlayingByMedia){
			try {
				super.stop();
			} catch (OperationException e) {
				e.printStackTrace();
			}
			return;
		}
		
		// Sync players cannot be stopped here; they end only through release.
		if (mIsAsynMode) {
			changeState(1);
			mMediaPlayer.stop();
			changeInsideStatus(TMB_STATUS_STOPPED);
			mIsPrepared = false;
			// screenOnWhilePlaying and holder come from the superclass, and the screen is let go
			// only when both are set.
			if(screenOnWhilePlaying && holder != null){
				holder.setKeepScreenOn(false);
			}
		} else {
			Log.e(TAG, "Stop do nothing");
		}
	}

	private void startVideoPlayback() {
		
		// The state code is written before playback starts, but changeState stores it only on the
		// superclass path.
		changeState(6);
		mMediaPlayer.start();
		changeInsideStatus(TMB_STATUS_STARTED);
	}
	
	final void syncPlay() {
		
		// Skipped while background creation has not yet produced a player.
		if (isMediaPlayerInvalid()) return;
		
		changeInsideStatus(TMB_STATUS_STARTED);
		mMediaPlayer.start();
	}
	
	
	//To disble the access to super class
	@Override
	public void ClearVideoSurface() {
		if(!mIsPlayingByMedia) {
			super.ClearVideoSurface();
		}
	}

	@Override
	public void DisableHttpRangeField(boolean bDisable) {
		// The system path has no such setting, so only a warning is logged.
		if(!mIsPlayingByMedia) {
			super.DisableHttpRangeField(bDisable);
		}else {
			Log.w(TAG,"DisableHttpRangeField is not supported!");
		}
	}

	@Override
	public void EnableAccelerateVideoRender(int nEnable) {
		if(!mIsPlayingByMedia) {
			super.EnableAccelerateVideoRender(nEnable);
		}
	}

	@Override
	public final void SetDisplayOutside(boolean bSetValue) {
		if(!mIsPlayingByMedia) {
			super.SetDisplayOutside(bSetValue);
		}
	}

	@Override
	public void SetInstantMode(boolean InstantMode, int Delay) {
		if(!mIsPlayingByMedia) {
			super.SetInstantMode(InstantMode, Delay);
		}else {
			Log.w(TAG,"SetInstantMode is not supported!");
		}
	}

	@Override
	public void SetPsdNum(int number) {
		if(!mIsPlayingByMedia) {
			super.SetPsdNum(number);
		}else {
			Log.w(TAG,"SetPsdNum not supported!");
		}
	}

	@Override
	public void SetShouldBufferTime(int time) {
		if(!mIsPlayingByMedia) {
			super.SetShouldBufferTime(time);
		}
	}

	@Override
	public void StartRecord(String url, int nCaptureMode) {
		if(!mIsPlayingByMedia) {
			super.StartRecord(url, nCaptureMode);
		}else {
			Log.w(TAG,"StartRecord is not supported!");
		}
	}

	@Override
	public int State() {
		if(!mIsPlayingByMedia) {
			return super.State();
		}else {
			// changeState does not write state on the system path, so this returns the value last
			// written elsewhere, such as by initTMPCPlayer.
			return state;
		}
	}

	@Override
	public void StopRecord() {
		if(!mIsPlayingByMedia) {
			super.StopRecord();
		}else {
			Log.w(TAG,"StopRecord is not supported!");
		}
	}

	@Override
	protected final void changeState(int nState) {
		// On the system path every changeState call is a no-op; mInsideStatus holds that path's
		// state instead.
		if(!mIsPlayingByMedia) {
			state = nState;
		}
	}

	@Override
	public void disableHardwareCodec(int value) {
		if(!mIsPlayingByMedia) {
			super.disableHardwareCodec(value);
		}else {
			Log.w(TAG,"disableHardwareCodec is not supported");
		}
	}

	@Override
	public int getAlreadyBufferTime() {
		if(!mIsPlayingByMedia) {
			return super.getAlreadyBufferTime();
		}else {
			// The system path has no buffer statistics and reports 0.
			return 0;
		}
	}

	@Override
	public int getCurProgramNum() {
		if(!mIsPlayingByMedia) {
			return super.getCurProgramNum();
		}else {
			Log.w(TAG,"getCurProgramNum is not supported!");
			return 0;
		}
	}

	@Override
	public int getCurrentPosition() {
		if(!mIsPlayingByMedia) {
			return super.getCurrentPosition();
		}else {
			// Reads the MediaPlayer directly; a sync player that is still being created has none
			// yet.
			return mMediaPlayer.getCurrentPosition();
		}
	}

	@Override
	public int getDuration() {
		if(!mIsPlayingByMedia) {
			return super.getDuration();
		}else {
			// Example: during PREPARING the status is not listed below, so the call logs and
			// returns -2. After onPrepared has stored, say, 120000, that value is returned without
			// another query.
			if (mDuration < -1) {
				
				switch(mInsideStatus) {
				case TMB_STATUS_PREPARED:// 3
					mDuration = mMediaPlayer.getDuration();
					break;
				
				case TMB_STATUS_PAUSED:// 6
				case TMB_STATUS_STARTED:// 5
				case TMB_STATUS_COMPLETED://7
				case TMB_STATUS_STOPPED:// 8
					mDuration = mMediaPlayer.getDuration();
					break;
					
				default:
					Log.e(TAG, "Error: Can't get duration in " + mInsideStatus + "status");
					break;
				}
				
			}
			
			return mDuration;
		}
	}

	@Override
	public MediaInfo getMediaInfo() {
		if(!mIsPlayingByMedia) {
			return super.getMediaInfo();
		}else {
			// Returns the superclass mediaState field; the system path never fills it.
			return mediaState;
		}
	}

	@Override
	public int getNetworkSpeed() {
		if(!mIsPlayingByMedia) {
			return super.getNetworkSpeed();
		}else {
			return 0;
		}
	}

	@Override
	public int getNetworkTraffic() {
		if(!mIsPlayingByMedia) {
			return super.getNetworkTraffic();
		}else {
			return 0;
		}
	}

	@Override
	public int getProgramNum() {
		if(!mIsPlayingByMedia) {
			return super.getProgramNum();
		}else {
			return 0;
		}
	}

	@Override
	public String getProgramsTag() {
		if(!mIsPlayingByMedia) {
			return super.getProgramsTag();
		}else {
			return null;
		}
	}

	@Override
	public short[] getPsdInfo() {
		if(!mIsPlayingByMedia) {
			return super.getPsdInfo();
		}else {
			return null;
		}
	}

	@Override
	public int getRawPicture888(int[] pBuf) {
		if(!mIsPlayingByMedia) {
			return super.getRawPicture888(pBuf);
		}else {
			Log.w(TAG,"getRawPicture888 is not supported!");
			return -1;
		}
	}

	public final int getState() {
		if(!mIsPlayingByMedia) {
			return super.getTPlayerState();
		}
		// -1 is kept for UNKNOWN, ERROR and any status not listed.
		int state = -1;

		switch (mInsideStatus) {
		case TMB_STATUS_IDLE:
		case TMB_STATUS_INITED:
		case TMB_STATUS_RELEASE:
			state = 0;
			break;

		case TMB_STATUS_PREPARING:
		case TMB_STATUS_PREPARED:
			state = 2;
			break;

		case TMB_STATUS_PAUSED:
			state = 4;
			break;

		case TMB_STATUS_SEEKING:
			state = 5;
			break;
			
		case TMB_STATUS_STARTED:
			state = 6;
			break;

		case TMB_STATUS_STOPPED:
		case TMB_STATUS_COMPLETED:
			state = 1;
			break;

		default:
			Log.e(TAG, "Error: current status is unknowned");
			break;
		}

		return state;
	}
	
	@Override
	public final int getTPlayerState() {
		return getState();
	}

	@Override
	public int getVideoHeight() {
		if(!mIsPlayingByMedia) {
			return super.getVideoHeight();
		}else {
			return mMediaPlayer.getVideoHeight();
		}
	}

	@Override
	public int getVideoWidth() {
		if(!mIsPlayingByMedia) {
			return super.getVideoWidth();
		}else {
			return mMediaPlayer.getVideoWidth();
		}
	}

	@Override
	public boolean isLooping() {
		if(!mIsPlayingByMedia) {
			return super.isLooping();
		}else {
			return mMediaPlayer.isLooping();
		}
	}

	@Override
	public final boolean isPausable() {
		if(!mIsPlayingByMedia) {
			return super.isPausable();
		}else {
			// True only for a known positive duration, so a duration that is unread (-2) or
			// unknown (-1) makes this false.
			return getDuration() > 0;
		}
	}

	@Override
	public final boolean isPlaying() {
		if(!mIsPlayingByMedia) {
			return super.isPlaying();
		}else {
			// Follows mInsideStatus, not MediaPlayer.isPlaying, so playback that has completed
			// still counts as playing until the status changes.
			return TMB_STATUS_STARTED == mInsideStatus ? true : false;
		}
	}

	@Override
	public boolean isSeekable() {
		if(!mIsPlayingByMedia) {
			return super.isSeekable();
		}else {
			// Same rule as isPausable: a stream whose duration is unknown is treated as not
			// seekable.
			return getDuration() > 0;
		}
	}

	@Override
	public void setCurProgramNum(int Num) {
		if(!mIsPlayingByMedia) {
			super.setCurProgramNum(Num);
		}else {
			Log.w(TAG,"setCurProgramNum is not supported!");
		}
	}

	@Override
	public void setSeekMode(int seek) {
		// The seek mode has no effect on the system path, and nothing is logged.
		if(!mIsPlayingByMedia) {
			super.setSeekMode(seek);
		}
		
	}

	@Override
	public void set_BufferMode(int buffer) {
		if(!mIsPlayingByMedia) {
			super.set_BufferMode(buffer);
		}else {
			Log.w(TAG,"set_BufferMode is not supported!");
		}
	}

	@Override
	public void set_BufferTime(int buffer) {
		if(!mIsPlayingByMedia) {
			super.set_BufferTime(buffer);
		}
	}

	@Override
	public void set_LinkType(int type) {
		if(!mIsPlayingByMedia) {
			super.set_LinkType(type);
		}
	}

	@Override
	public void set_moniter(int moniter) {
		if(!mIsPlayingByMedia) {
			super.set_moniter(moniter);
		}else {
			Log.w(TAG,"set_moniter is not supported!");
		}
	}
}
