/*
 * Plays a video from a URI or file path into a SurfaceView using the platform MediaPlayer, and
 * exposes it through IVideoView. Setting a source stores it with a start position and calls
 * openVideo. openVideo replaces any previous player, wires this view's listener objects and starts
 * asynchronous preparation. The idle/preparing state gates every query and control call until the
 * player counts as ready. Stall tracking posts a delayed message on progressHandler, and
 * checkStall compares successive positions to send buffering start and end through the info
 * listener; pause and stopPlayback end the tracking and start restarts it.
 */
package com.lanvezo.app.view;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.Map;

public class LocalVideoView extends SurfaceView implements IVideoView {
	private final String tag = "LocalVideoView";

	private final int stateIdle = 0; // Nothing happened yet, idle
	private final int statePreparing = 1; // Preparing, waiting for callback
	private final int statePrepared = 2; // Preparing done, ready
	/**
	 * Only stateIdle and statePreparing are tested in this class; isInPlaybackState treats any
	 * other value as ready, so the player is usable only once something moves state past
	 * statePreparing.
	 */
	int state = stateIdle;

	private Uri videoUri;
	private String videoPath;
	private Map headers; // Content provider headers
	/**
	 * Start position in milliseconds; seekTo stores it here while the player is not ready and
	 * zeroes it after an immediate seek.
	 */
	long seekWhenReady;
	private boolean playWhenReady = true;

	/**
	 * Cached duration in milliseconds; getDuration fills it from the player and stopPlayback
	 * resets it to 0.
	 */
	long duration;

	private float aspectRatio = 0;
	private final int layoutFit = 1; // fit to aspect ratio,so there will be
										// blank space
	private final int layoutStretch = 2; // stretch the content to fill the view
	private final int layoutCrop = 3; // crop to maintain original aspect ratio

	/**
	 * Last mode passed to setVideoLayout: layoutCrop and layoutFit are tested, and any other
	 * value, including layoutStretch, fills the container.
	 */
	private int videoLayout;
	int videoWidth; // Video's actual width
	int videoHeight; // Video's actual height
	private int containerWidth; // Width of the view that contains this video
								// view
	private int containerHeight; // Height of the view that contains this video
									// view

	MediaPlayer mediaPlayer;
	Context context;

	IVideoViewOnPreparedListener onPreparedListener = null;
	IVideoViewOnSeekCompleteListener onSeekCompleteListener = null;
	IVideoViewOnCompletionListener onCompletionListener = null;
	IVideoViewOnErrorListener onErrorListener = null;
	IVideoViewOnInfoListener onInfoListener = null;

	SurfaceHolder surfaceHolder;

	/**
	 * Receives the MSG_CHECK_PROGRESS messages that startStallTracking posts.
	 */
	LocalVideoViewHandler progressHandler = new LocalVideoViewHandler(this, this);

	private boolean isBuffering = false;

	int retryCount = 0;

	public LocalVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initVideoView(context);
	}

	public LocalVideoView(Context context) {
		super(context);
		initVideoView(context);
	}

	/**
	 * Field initializers run before the constructor body, so this callback exists by the time
	 * initVideoView registers it with the holder.
	 */
	LocalVideoViewSurfaceCallback surfaceCallback = new LocalVideoViewSurfaceCallback(
			this);

	private void initVideoView(Context ctx) {
		context = ctx;
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(surfaceCallback);
	}

	private void openVideo() {
		// Without a source or a surface holder nothing is opened, and the stored source is kept
		// for a later call.
		if ((videoPath == null && videoUri == null) || surfaceHolder == null) {
			return;
		}

		// Broadcasts a pause command to the music playback service so other audio stops before
		// this video starts.
		Intent oIntent = new Intent("com.android.music.musicservicecommand");
		oIntent.putExtra("command", "pause");
		context.sendBroadcast(oIntent);

		// The earlier player is released first, so each openVideo call leaves at most one
		// MediaPlayer alive.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

		try {
			Log.e(tag, "mMediaPlayer.openVideo");
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setOnPreparedListener(preparedListener);
			mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
			mediaPlayer.setOnCompletionListener(completionListener);
			mediaPlayer.setOnErrorListener(errorListener);

			// The URI branch resets the new player before setting the data source and passes the
			// stored headers with it.
			if (videoUri != null) {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(context, videoUri, headers);
			} else if (videoPath != null && videoPath.length() > 0) {
				mediaPlayer.setDataSource(videoPath);
			}
			state = statePreparing;
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.prepareAsync();
			// The view is marked stalled before preparation, so checkStall's first report is a
			// buffering end, sent once the position starts to move.
			isStalled = true;
			startStallTracking();
			return;
		} catch (IllegalArgumentException e) {
			Log.e(tag, "IllegalArgumentException=" + e);
			Log.e(tag, "IllegalArgumentException=" + e.getMessage());
			e.printStackTrace();
		} catch (SecurityException e) {
			Log.e(tag, "SecurityException=" + e);
			Log.e(tag, "SecurityException=" + e.getMessage());
			e.printStackTrace();
		} catch (IllegalStateException e) {
			Log.e(tag, "IllegalStateException=" + e);
			Log.e(tag, "IllegalStateException=" + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(tag, "IOException=" + e);
			Log.e(tag, "IOException=" + e.getMessage());
			e.printStackTrace();
		}
		// Every caught exception falls through to here and is reported through the same error
		// listener the player uses, with 0 for both codes.
		errorListener.onError(mediaPlayer, 0, 0);
	}

	private final int MSG_CHECK_PROGRESS = 30001;
	private final long PROGRESS_CHECK_INTERVAL = 1000;
	boolean isStalled = false;

	private boolean isStallCheckActive = false;
	long stallStartPosition = 0;
	long lastPosition = 0;
	long stallCheckTime = 0;

	/**
	 * Only one delayed check is posted while tracking is active, but every call restarts the
	 * two-second window and resets the last position.
	 */
	private void startStallTracking() {

		if (!isStallCheckActive) {
			isStallCheckActive = true;
			progressHandler.sendEmptyMessageDelayed(MSG_CHECK_PROGRESS,
					PROGRESS_CHECK_INTERVAL);
		}
		stallCheckTime = System.currentTimeMillis();
		lastPosition = 0;
	}

	/**
	 * Removing pending messages stops further checks; clearing stallCheckTime also makes any
	 * checkStall call that still arrives do nothing.
	 */
	private void stopStallTracking() {
		if (isStallCheckActive) {
			isStallCheckActive = false;
			progressHandler.removeMessages(MSG_CHECK_PROGRESS);
		}

		stallCheckTime = 0;
		lastPosition = 0;
	}

	// Reports buffering start when the position has not moved for more than
	// two seconds, and buffering end once it moves again
	void checkStall() {
		long now = System.currentTimeMillis();
		if (stallCheckTime > 0 && isInPlaybackState()) {
			long position = getCurrentPosition();
			// The two-second window is measured from the time stamp set by startStallTracking,
			// which this method does not update. Example: tracking starts at t=0 with lastPosition
			// 0; at t=2500 the position still reads 0, so isStalled becomes true and
			// BUFFERING_START is sent; a later check reading 800 differs from 0, so BUFFERING_END
			// is sent.
			if (!isStalled && position == lastPosition
					&& now - stallCheckTime > 2000) {
				isStalled = true;
				if (onInfoListener != null) {
					onInfoListener.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
				}
			} else if (isStalled && position != lastPosition) {
				isStalled = false;
				if (onInfoListener != null) {
					onInfoListener.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
				}
			}
			// The position is recorded after each check so the next one compares against it.
			lastPosition = position;
		}
	}

	@Override
	public void clearPicture() {
	}

	@Override
	public int getContainerWidth() {
		return containerWidth;
	}

	@Override
	public long getCurrentPosition() {
		// Outside the playback state this reports 0 and does not call the player.
		if (isInPlaybackState()) {
			return mediaPlayer.getCurrentPosition();
		} else {
			return 0;
		}
	}

	@Override
	public long getDuration() {
		if (isInPlaybackState()) {
			// The first positive value read from the player is cached and returned from then on,
			// even outside the playback state; until then each call in the playback state asks the
			// player again.
			if (duration > 0) {
				return duration;
			}
			duration = mediaPlayer.getDuration();
			return duration;
		}
		return duration;
	}

	@Override
	public int getVideoHeight() {
		return videoHeight;
	}

	@Override
	public int getVideoLayout() {
		return videoLayout;
	}

	@Override
	public int getVideoWidth() {
		return videoWidth;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public int getmContainerHeight() {
		return containerHeight;
	}

	@Override
	public boolean isInPlaybackState() {
		return (mediaPlayer != null && state != stateIdle && state != statePreparing);
	}

	@Override
	public boolean isPlaying() {
		return isInPlaybackState() && mediaPlayer.isPlaying();
	}

	@Override
	public void pause() {
		// Stall tracking stops even when the player was not playing, so a paused position that
		// does not move is not reported as buffering.
		if (isInPlaybackState()) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		}
		stopStallTracking();
	}

	@Override
	public void seekTo(long msec) {
		if (isInPlaybackState()) {
			// The millisecond position is cast to int for MediaPlayer.seekTo.
			mediaPlayer.seekTo((int) msec);
			seekWhenReady = 0;
		} else {
			seekWhenReady = msec;
		}
	}

	@Override
	public void setContainerSize(int width, int height) {
		containerWidth = width;
		containerHeight = height;
	}

	@Override
	public void setOnCompletionListener(
			IVideoViewOnCompletionListener onCompletionListener) {
		this.onCompletionListener = onCompletionListener;
	}

	@Override
	public void setOnErrorListener(IVideoViewOnErrorListener onErrorListener) {
		this.onErrorListener = onErrorListener;
	}

	@Override
	public void setOnInfoListener(IVideoViewOnInfoListener onInfoListener) {
		this.onInfoListener = onInfoListener;
	}

	@Override
	public void setOnPreparedListener(
			IVideoViewOnPreparedListener onPreparedListener) {
		this.onPreparedListener = onPreparedListener;
	}

	@Override
	public void setOnSeekCompleteListener(
			IVideoViewOnSeekCompleteListener onSeekCompleteListener) {
		this.onSeekCompleteListener = onSeekCompleteListener;
	}

	@Override
	public void setVideoFilePath(String videoFilePath) {
		setVideoFilePath(videoFilePath, 0);
	}

	@Override
	public void setVideoFilePath(String videoFilePath, long startPosition) {
		// videoPath is set but videoUri is left as it is, so an earlier URI still wins in
		// openVideo.
		this.videoPath = videoFilePath;
		this.seekWhenReady = startPosition;
		openVideo();
	}

	@Override
	public void setVideoLayout(int layout) {
		setVideoLayout(layout, 0);
	}

	/**
	 * @param layout
	 *            : the layout mode, could be layoutFit, layoutStretch or
	 *            layoutCrop
	 * @param aspectRatio
	 *            : the ratio, 0 will use the default video's ratio.
	 */
	@Override
	public void setVideoLayout(int layout, float aspectRatio) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Example: a 1920x1080 container (about 1.78) showing 4:3 video (about 1.33). Fit gives
		// width 1.33*1080 = 1440 and height 1080, leaving space at the sides. Crop gives width
		// 1920 and height 1920/1.33 = 1440, overflowing vertically.
		float tmpAspectRatio = (float) containerWidth / containerHeight;
		float originalAspectRatio = (float) videoWidth / videoHeight;
		videoLayout = layout;
		// Ratios at or below 0.01, including the default 0, fall back to the video's own width
		// over height.
		if (aspectRatio > 0.01F) {
			this.aspectRatio = aspectRatio;
		} else {
			this.aspectRatio = originalAspectRatio;
		}
		if (layout == layoutCrop) {
			lp.width = (tmpAspectRatio > this.aspectRatio) ? containerWidth
					: (int) (this.aspectRatio * containerHeight);
			lp.height = (tmpAspectRatio < this.aspectRatio) ? containerHeight
					: (int) (containerWidth / this.aspectRatio);
		} else if (layout == layoutFit) {
			lp.width = (tmpAspectRatio < this.aspectRatio) ? containerWidth
					: (int) (this.aspectRatio * containerHeight);
			lp.height = (tmpAspectRatio > this.aspectRatio) ? containerHeight
					: (int) (containerWidth / this.aspectRatio);
		} else {
			lp.width = containerWidth;
			lp.height = containerHeight;
		}
		setLayoutParams(lp);
		// The surface buffer is fixed to the video's own dimensions, so it is scaled to the
		// laid-out size of the view.
		getHolder().setFixedSize(videoWidth, videoHeight);
	}

	@Override
	public void setVideoURI(Uri uri, Map headers) {
		setVideoURI(uri, headers, 0);
	}

	@Override
	public void setVideoURI(Uri uri, Map headers, long startPosition) {
		this.videoUri = uri;
		this.headers = headers;
		this.seekWhenReady = startPosition;
		openVideo();
	}

	@Override
	public void setViewRotation(int viewRotation) {
	}

	@Override
	public void start() {
		if (isInPlaybackState()) {
			mediaPlayer.start();
		}
		// Stall tracking starts even when the player is not yet ready.
		startStallTracking();
	}

	@Override
	public void stopPlayback() {
		// An existing player is stopped, reset and released in that order; videoPath is not
		// cleared here, unlike the URI and headers.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		stopStallTracking();
		duration = 0;
		videoWidth = 0;
		videoHeight = 0;
		videoUri = null;
		headers = null;
		state = stateIdle;
	}

	/**
	 * These adapters are created with this view and are the ones openVideo installs on each new
	 * player.
	 */
	private MediaPlayer.OnPreparedListener preparedListener = new PreparedListener(
			this);
	private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new SeekCompleteListener(
			this);
	private MediaPlayer.OnCompletionListener completionListener = new CompletionListener(
			this);
	private MediaPlayer.OnErrorListener errorListener = new LocalVideoViewErrorListener(
			this);
}
