/*
 * Plays a URI or file path through XBFXAndroidMediaPlayer onto a TextureView, and exposes it as an
 * IVideoView. Setting a source calls openVideo, which replaces the player, attaches the current
 * surface if there is one, installs this view's listener objects and hands the source to
 * startPlayback for asynchronous preparation. The texture lifecycle drives recovery. When the
 * surface is destroyed during playback, the position and paused flag are saved and the player is
 * reset; when a surface becomes available again, the same source is prepared anew. Queries and
 * controls are gated by isInPlaybackState, and stopPlayback releases the player and clears the
 * saved state.
 */
package com.lanvezo.app.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.app.util.ConfigFlags;
import com.xbfxmedia.player.XBFXAndroidMediaPlayer;

import java.io.IOException;
import java.util.Map;

/**
 * 数字媒体播放组件
 * 
 */
public class XBFXTextureView extends TextureView implements TextureView.SurfaceTextureListener, IVideoView {
	private final String tag = "XBFXVideoView";
	private Uri videoUri;
	private String videoPath;
	private Map headers; // Content provider headers
	long seekWhenReady;

	/**
	 * Passed unchanged to the XBFXAndroidMediaPlayer constructor in openVideo.
	 */
	private int playerType = 2;

	long duration;

	private int videoLayout;
	private int containerWidth; // Width of the view that contains this video
								// view
	private int containerHeight; // Height of the view that contains this video
									// view
	private SurfaceTexture surfaceTexture;
	XBFXAndroidMediaPlayer mediaPlayer;
	Context context;
	int videoWidth; // Video's actual width
	int videoHeight; // Video's actual height

	private final int stateIdle = 0; // Nothing happened yet, idle
	private final int statePreparing = 1; // Preparing, waiting for callback
	private final int statePrepared = 2; // Preparing done, ready
	/**
	 * Only stateIdle and statePreparing are checked here; isInPlaybackState treats any other value
	 * as ready.
	 */
	int state = stateIdle;
	/**
	 * Last position read in the playback state; getCurrentPosition returns it while a seek is
	 * pending, and stopPlayback resets it.
	 */
	private long lastPosition = 0;
	/**
	 * Set by seekTo when a seek is issued directly and cleared by stopPlayback.
	 */
	boolean seekPending = false;
	/**
	 * True after pause, false after start or stopPlayback.
	 */
	boolean pausedByUser = false;
	private int unusedCounter = 0;

	/**
	 * Baseline for hasPositionAdvanced, updated on each call that finds a player.
	 */
	long lastPlayTime = 0;

	private float aspectRatio = 0;
	IVideoViewOnPreparedListener onPreparedListener = null;
	IVideoViewOnSeekCompleteListener onSeekCompleteListener = null;
	IVideoViewOnCompletionListener onCompletionListener = null;
	IVideoViewOnErrorListener onErrorListener = null;
	IVideoViewOnInfoListener onInfoListener = null;

	/**
	 * Set when the surface is destroyed mid-playback, so that the next onSurfaceTextureAvailable
	 * restarts the source.
	 */
	private boolean restoreSurfaceOnAvailable = false;
	boolean wasPausedBeforeDestroy = false;
	/**
	 * Position in milliseconds saved when the surface was destroyed, or 0 if the player reported
	 * no positive duration.
	 */
	long beginningPosition = 0;

	public XBFXTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initVideoView(context);
	}

	public XBFXTextureView(Context context) {
		super(context);
		initVideoView(context);

	}

	private void initVideoView(Context ctx) {
		Log.e(tag, "initVideoView");
		context = ctx;
		// surfaceTexture is filled only by onSurfaceTextureAvailable, and openVideo relies on it
		// to attach a surface.
		setSurfaceTextureListener(this);
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		// The texture is kept so that a later openVideo can wrap it in a Surface; each attach
		// creates a new Surface.
		this.surfaceTexture = surfaceTexture;
		if(mediaPlayer!=null){
			mediaPlayer.setSurface(new Surface(surfaceTexture));
		}
		Log.e(tag, "SurfaceHolder.surfaceCreated");
		if (mediaPlayer != null) {
			// A restart happens only after a destroy during playback; the source is read again,
			// URI first, and if neither a URI nor a non-empty path is stored, nothing is
			// restarted.
			if (restoreSurfaceOnAvailable) {
				restoreSurfaceOnAvailable = false;
				
				String playUrl = null;
				if (videoUri != null) {
					playUrl = videoUri.toString();
				
				} else {
					if (videoPath != null && videoPath.length() > 0) {
						playUrl = videoPath;
					} else {
						return;
					}
				}
				startPlayback(playUrl);

			}

		} else {
			Log.e(tag, "mMediaPlayer is null");
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		Log.e(tag, "SurfaceHolder.surfaceDestroyed");
		// Only a player in the playback state is saved and reset; an idle or preparing player is
		// left untouched.
		if (isInPlaybackState() && mediaPlayer != null) {
			if (mediaPlayer.getDuration() > 0) {
				beginningPosition = mediaPlayer.getCurrentPosition();
				Log.e(tag, String.format("mBeginningPosition=%d", beginningPosition));
			} else {
				beginningPosition = 0;
			}
			if (!mediaPlayer.isPlaying()) {
				wasPausedBeforeDestroy = true;
			}
			restoreSurfaceOnAvailable = true;
			// After reset the player needs a new data source, which is why the available callback
			// calls startPlayback rather than start.
			mediaPlayer.reset();

			Log.e(tag, "mMediaPlayer.reset");
			state = stateIdle;
			// Clearing every pending message on progressHandler drops any queued progress work for
			// the reset player.
			progressHandler.removeCallbacksAndMessages(null);
		}
		// Returning false tells TextureView not to release the SurfaceTexture itself.
		return false;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

	TextureProgressHandler progressHandler = new TextureProgressHandler(this, this);

	private void startPlayback(String playPath) {
		try {
			if (ConfigFlags.debug) {
				Log.e(tag, "playPath:" + playPath);
			}
			// Headers are sent only when the map has entries; a null or empty map uses the plain
			// path overload.
			if (headers != null && headers.size() > 0) {
				mediaPlayer.setDataSource(playPath, headers);

			} else {
				mediaPlayer.setDataSource(playPath);
			}
			state = statePreparing;
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.prepareAsync();
			Log.e(tag, "mMediaPlayer.prepareAsync");
			return;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Any caught exception ends here and is reported through the error listener with 0 for
		// both codes.
		errorListener.onError(0, 0);
	}

	private void openVideo() {
		Log.e(tag, "openVideo");
		// Unlike the surface callback, this does not wait for a new surface; the player gets
		// the surface there is now, if any.
		if (videoPath == null && videoUri == null) {
			// not ready for playback yet
			return;
		}

		// Tell the music playback service to pause
		Intent oIntent = new Intent("com.android.music.musicservicecommand");
		oIntent.putExtra("command", "pause");
		context.sendBroadcast(oIntent);

		Log.e(tag, "release");
		if (mediaPlayer != null) {
			mediaPlayer.release();
			Log.e(tag, "after release");
			mediaPlayer = null;
		}

		if (mediaPlayer == null) {
			mediaPlayer = new XBFXAndroidMediaPlayer(playerType);
		}
		// Without a surface yet the player starts without one; onSurfaceTextureAvailable attaches it.
		if (surfaceTexture != null) {
			mediaPlayer.setSurface(new Surface(surfaceTexture));
		}
		Log.e(tag, "new XBFXAndroidMediaPlayer");
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		mediaPlayer.setOnPreparedListener(preparedListener);
		mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
		mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
		mediaPlayer.setOnCompletionListener(completionListener);
		mediaPlayer.setOnErrorListener(errorListener);
		mediaPlayer.setOnInfoListener(infoListener);
		// A URI is preferred over a path; setVideoFilePath clears headers but not videoUri, so an
		// earlier URI still wins.
		if (videoUri != null) {
			String strVideoProtocol = videoUri.toString();
			startPlayback(strVideoProtocol);

		} else if (videoPath != null && videoPath.length() > 0) {
			startPlayback(videoPath);
		}

	}

	public final boolean hasPositionAdvanced() {
		if ((mediaPlayer != null)) {
			long position = mediaPlayer.getCurrentPosition();
			// Example: with lastPlayTime 5000, a read of 5400 returns true and stores 5400; the
			// next read of 5400 returns false. Without a player the method returns false and
			// leaves the baseline as it is.
			boolean advanced = position > lastPlayTime;
			lastPlayTime = position;
			return advanced;
		}
		return false;
	}

	@Override
	public void clearPicture() {
		 // Detaching the surface leaves the player itself in place.
		 if (mediaPlayer != null) {
			 mediaPlayer.setSurface(null);
		 }
	}

	@Override
	public int getContainerWidth() {
		return containerWidth;
	}

	@Override
	public long getCurrentPosition() {
		if (isInPlaybackState()) {
			// In the playback state each call caches a fresh read; outside it, a pending seek
			// makes the call return the last cached value instead of 0.
			lastPosition = mediaPlayer.getCurrentPosition();

		} else if (!seekPending) {
			return 0;
		}
		return lastPosition;
	}

	@Override
	public long getDuration() {
		if (isInPlaybackState()) {
			// The first positive value from the player is cached; outside the playback state the
			// cached value is returned, which is 0 after stopPlayback.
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
		if (isInPlaybackState()) {

			Log.e(tag, String.format("mMediaPlayer.isPlaying()=%s", String.valueOf(mediaPlayer.isPlaying())));
			// Pause is called whether or not the player is currently playing, and the pause is
			// recorded as user-initiated.
			mediaPlayer.pause();
			Log.e(tag, "mMediaPlayer.pause");
			pausedByUser = true;

		}

	}

	@Override
	public void seekTo(long msec) {
		if (isInPlaybackState()) {
			mediaPlayer.seekTo((int) msec);
			Log.e(tag, "mMediaPlayer.seekTo" + msec);
			// The flag records the seek for getCurrentPosition; seekWhenReady is cleared because
			// the seek was issued directly.
			seekPending = true;
			seekWhenReady = 0;

		} else {
			// cache it
			seekWhenReady = msec;
		}
	}

	@Override
	public void setContainerSize(int width, int height) {
		containerWidth = width;
		containerHeight = height;
	}

	@Override
	public void setOnCompletionListener(IVideoViewOnCompletionListener onCompletionListener) {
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
	public void setOnPreparedListener(IVideoViewOnPreparedListener onPreparedListener) {
		this.onPreparedListener = onPreparedListener;
	}

	@Override
	public void setOnSeekCompleteListener(IVideoViewOnSeekCompleteListener onSeekCompleteListener) {
		this.onSeekCompleteListener = onSeekCompleteListener;
	}

	@Override
	public void setVideoFilePath(String videoFilePath) {
		setVideoFilePath(videoFilePath, 0);
	}

	@Override
	public void setVideoFilePath(String videoFilePath, long startPosition) {
		this.videoPath = videoFilePath;
		// Headers belong to URI sources, so they are dropped here and startPlayback uses the plain
		// setDataSource overload for the path.
		this.headers = null;
		this.seekWhenReady = startPosition;
		openVideo();
	}

	@Override
	public void setVideoLayout(int layout) {
		setVideoLayout(layout, 0);

	}

	/**
	 * @param layout
	 *            : the layout mode, 1 to fit, 3 to crop, any other value
	 *            stretches
	 * @param aspectRatio
	 *            : the ratio, 0 will use the default video's ratio.
	 */
	@Override
	public void setVideoLayout(int layout, float aspectRatio) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Example: a 1920x1080 container (about 1.78) with 4:3 video (about 1.33). Fit yields
		// 1440x1080 and crop yields 1920x1440; unlike the SurfaceView variant, no buffer size is
		// set here.
		float tmpAspectRatio = (float) containerWidth / containerHeight;
		float originalAspectRatio = (float) videoWidth / videoHeight;
		videoLayout = layout;
		// Ratios at or below 0.01, including the default 0, use the video's own width over height.
		if (aspectRatio > 0.01F) {
			this.aspectRatio = aspectRatio;
		} else {
			this.aspectRatio = originalAspectRatio;
		}
		if (layout == 3) { // crop
			lp.width = (tmpAspectRatio > this.aspectRatio) ? containerWidth : (int) (this.aspectRatio * containerHeight);
			lp.height = (tmpAspectRatio < this.aspectRatio) ? containerHeight : (int) (containerWidth / this.aspectRatio);
		} else if (layout == 1) { // fit
			lp.width = (tmpAspectRatio < this.aspectRatio) ? containerWidth : (int) (this.aspectRatio * containerHeight);
			lp.height = (tmpAspectRatio > this.aspectRatio) ? containerHeight : (int) (containerWidth / this.aspectRatio);
		} else {
			lp.width = containerWidth;
			lp.height = containerHeight;
		}
		setLayoutParams(lp);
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
		// The rotation, in degrees, is applied to the view itself.
		setRotation(viewRotation);
	}

	@Override
	public void start() {
		if (isInPlaybackState()) {
			// Unlike seekTo, start does nothing before the player is ready, and in that case
			// leaves pausedByUser unchanged.
			mediaPlayer.start();
			Log.e(tag, "mMediaPlayer.start");
			pausedByUser = false;
		}
	}

	@Override
	public void stopPlayback() {
		Log.e(tag, "stopPlayback");
		if (mediaPlayer != null) {
			// The player is stopped and released, so it is discarded rather than reset as on the
			// surface-destroy path.
			mediaPlayer.stop();
			Log.e(tag, "after stop");
			mediaPlayer.release();
			Log.e(tag, "after release");
			mediaPlayer = null;

		}
		duration = 0;
		lastPosition = 0;
		seekPending = false;
		pausedByUser = false;
		videoWidth = 0;
		videoHeight = 0;
		videoUri = null;
		headers = null;
		// Clearing the restore flags keeps a later surface event from restarting the stopped
		// source; videoPath itself is kept.
		restoreSurfaceOnAvailable = false;
		wasPausedBeforeDestroy = false;
		beginningPosition = 0;
		state = stateIdle;
		progressHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Each adapter is given this view and installed on every new player by openVideo; as field
	 * initializers they exist before the constructor body runs.
	 */
	private XBFXAndroidMediaPlayer.OnPreparedListener preparedListener = new TextureViewPreparedListener(this);
	private XBFXAndroidMediaPlayer.OnBufferingUpdateListener bufferingListener = new TextureViewBufferingListener(this);
	private XBFXAndroidMediaPlayer.OnSeekCompleteListener seekCompleteListener = new TextureSeekCompleteListener(this);
	private XBFXAndroidMediaPlayer.OnCompletionListener completionListener = new TextureCompletionListener(this);
	private XBFXAndroidMediaPlayer.OnErrorListener errorListener = new TextureErrorListener(this);
	private XBFXAndroidMediaPlayer.OnInfoListener infoListener = new TextureInfoListener(this);

}
