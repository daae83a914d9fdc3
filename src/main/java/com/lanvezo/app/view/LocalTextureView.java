/*
 * Plays video through an Android MediaPlayer that renders onto this TextureView's SurfaceTexture.
 * setVideoURI and setVideoFilePath record a source and a start position and then call openVideo,
 * which replaces any earlier player, attaches a Surface, registers the media listener objects and
 * prepares asynchronously. The texture callbacks attach or detach the player's surface as the
 * texture comes and goes, so texture and player can appear in either order. start and pause drive
 * a one-second progress message, and checkBuffering turns a stalled position into buffering info
 * events. setVideoLayout sizes the view within the container given to setContainerSize.
 */
package com.lanvezo.app.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.Map;

public class LocalTextureView extends TextureView implements TextureView.SurfaceTextureListener, IVideoView{
	
	private final String tag = "LocalVideoView";
	
    private Uri mediaUri;
    private String mediaPath;
    private Map mediaHeaders;
    private MediaPlayer mediaPlayer = null;
    
    private SurfaceTexture surfaceTexture = null;
    private Surface surface = null;

    private boolean shouldPlay = true;

    private int containerWidth;
    private int containerHeight;
    /**
     * Width-to-height ratio last used by setVideoLayout: either the caller's override or the
     * video's own ratio.
     */
    private float aspectRatio = 0;
    
    Context context;
    
    final private int stateIdle = 0;
    final private int statePreparing = 1;
    final private int statePrepared = 2;
    /**
     * The code shown here only sets idle and preparing; isInPlaybackState treats any other value
     * as ready.
     */
    int currentState = stateIdle;
    
    private boolean isPrepared = false;
    
    private final int layoutScale  = 1;
    private final int layoutStretch = 2;
    private final int layoutZoom = 3;
    private int videoLayout;
    
    long duration;
    int videoWidth;
    int videoHeight;
    /**
     * Start position in milliseconds, kept while the player is not ready; seekTo clears it once it
     * can seek directly.
     */
    long seekWhenPrepared;
    
    IVideoViewOnPreparedListener preparedListener = null;
    IVideoViewOnSeekCompleteListener seekCompleteListener = null;
    IVideoViewOnCompletionListener completionListener = null;
    IVideoViewOnErrorListener errorListener = null;
    IVideoViewOnInfoListener infoListener = null;
    
    int bufferState = 0;
    long bufferStartTime = 0;
    boolean isBuffering = false;
    
    private boolean isProgressTimerRunning = false;
    long lastProgressTime = 0;
    long lastPosition = 0;
    
    /**
     * Posts message 30001 one second ahead only if the timer is not already running, but it always
     * restarts the stall window: lastProgressTime becomes now and lastPosition zero.
     */
    private void startProgressTimer() { 
        if (!isProgressTimerRunning) { 
            isProgressTimerRunning = true; 
            progressHandler.sendEmptyMessageDelayed(30001, 1000); 
        } 
        lastProgressTime = System.currentTimeMillis();
        lastPosition = 0;
    } 
 
    private void stopProgressTimer() { 
        if (isProgressTimerRunning) { 
            isProgressTimerRunning = false; 
        	progressHandler.removeMessages(30001); 
        } 
        // Zeroing lastProgressTime makes checkBuffering do nothing until the timer is started
        // again.
        lastProgressTime = 0;
        lastPosition = 0;
    } 
    
    // Reports buffering start when the position has not changed and more than two seconds
    // have passed since the timer started, and buffering end once the position changes again.
    void checkBuffering() {
        final long time = System.currentTimeMillis();
        if (lastProgressTime > 0 && isInPlaybackState()) {
            long position = getCurrentPosition();
            // lastProgressTime is not updated here, so the stall window counts from
            // startProgressTimer. With the timer started at 0 ms and the position stuck at 0, a
            // check at 2500 ms reports buffering start.
            if (!isBuffering && position == lastPosition && time - lastProgressTime > 2000) {
                isBuffering = true;
                if (infoListener != null) {
                    infoListener.onInfo(INFO_BUFFERING_START, 0);
                }
            }
            else if (isBuffering && position != lastPosition) {
                isBuffering = false;
                if (infoListener != null) {
                    infoListener.onInfo(INFO_BUFFERING_END, 0);
                }
            }
            // The position is recorded on every check, so buffering ends on the first check whose
            // position differs from the previous one.
            lastPosition = position;
        }
    }
    
	/**
	 * Receives the delayed message 30001 that startProgressTimer posts and stopProgressTimer
	 * removes.
	 */
	private LocalTextureViewHandler progressHandler = new LocalTextureViewHandler(this, this);
    		
	/**
	 * These callback objects are built once per view and handed to every new player in openVideo.
	 */
	private MediaPlayer.OnPreparedListener mediaPreparedListener = new LocalTextureViewPreparedListener(this);
	private MediaPlayer.OnSeekCompleteListener mediaSeekCompleteListener = new LocalTextureViewSeekCompleteListener(this);
	private MediaPlayer.OnCompletionListener mediaCompletionListener = new LocalTextureViewCompletionListener(this);
	private MediaPlayer.OnErrorListener mediaErrorListener = new LocalTextureViewErrorListener(this);
	
    private void openVideo() {
        if (mediaPath == null && mediaUri == null) {
        	return;
        }
        
        // Broadcasts a pause command on the music service command action so that other music
        // playback pauses before this video starts.
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        context.sendBroadcast(intent);
        
        // Only one player exists per view; the old one is released before its replacement is
        // built.
        if (mediaPlayer != null) {
        	mediaPlayer.release();
        	mediaPlayer = null;
        }
        
		try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The Surface wraps whatever texture is stored now; if the texture arrives later,
            // onSurfaceTextureAvailable attaches a new Surface.
            mediaPlayer.setSurface(new Surface(surfaceTexture));
            mediaPlayer.setOnPreparedListener(mediaPreparedListener);
            mediaPlayer.setOnSeekCompleteListener(mediaSeekCompleteListener);
            mediaPlayer.setOnCompletionListener(mediaCompletionListener);
            mediaPlayer.setOnErrorListener(mediaErrorListener);
            
            // A URI wins over a path when both are set, and an empty path sets no data source.
            if (mediaUri != null) {
	            mediaPlayer.reset();
	            mediaPlayer.setDataSource(context, mediaUri, mediaHeaders);
            }
            else if (mediaPath != null && mediaPath.length() > 0) {
	            mediaPlayer.setDataSource(mediaPath);
            }
            
            currentState = statePreparing;
            
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Preparation finishes asynchronously, so isInPlaybackState stays false while
            // currentState is preparing.
            mediaPlayer.prepareAsync();
            
            // Starting with buffering marked as under way means the first position change seen by
            // checkBuffering reports buffering end without an earlier start event.
            isBuffering = true;
            startProgressTimer();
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
        // This is reached only after a setup step threw, because the success path returns early;
        // the error callback gets 0 for both codes and a player that may be half configured.
        mediaErrorListener.onError(mediaPlayer, 0, 0);
	}
	
	public LocalTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	@Override
	public int getContainerWidth() {
		return containerWidth;
	}

	@Override
	public int getmContainerHeight() {
		return containerHeight;
	}

	@Override
	public void setContainerSize(int width, int height) {
		containerWidth = width;
		containerHeight = height;
	}

	@Override
	public int getVideoWidth() {
		return videoWidth;
	}

	@Override
	public int getVideoHeight() {
		return videoHeight;
	}

	@Override
	public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
	}

	@Override
	public boolean isInPlaybackState() {
		return mediaPlayer != null && currentState != stateIdle && currentState != statePreparing;
	}

	@Override
	public long getDuration() {
        if (isInPlaybackState()) {
            // A positive duration is cached until stopPlayback resets it; a zero or negative value
            // is asked of the player again on the next call.
            if (duration > 0) {
                return duration;
            }
            duration = mediaPlayer.getDuration();
            return duration;
        }
        return duration;
	}

	@Override
	public long getCurrentPosition() {
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
	}

	@Override
	public void seekTo(long msec) {
		Log.e(tag, "SurfaceHolder.seekTo : " + msec);
		if (isInPlaybackState()) {
            // The millisecond value is narrowed to int for MediaPlayer, so positions beyond about
            // 24.8 days wrap.
            mediaPlayer.seekTo((int) msec);
            seekWhenPrepared = 0;
        }
        else {
    		// While the player is not ready, the request is only stored, and it replaces any start
    		// position given with the source.
    		seekWhenPrepared = msec;
        }
	}

	@Override
	public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
        }
        // The timer starts even while the player is not ready; checkBuffering skips its checks
        // until isInPlaybackState becomes true.
        startProgressTimer();
	}

	@Override
	public void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // Stopping the timer also clears the stall window, so a paused video does not report
        // buffering.
        stopProgressTimer();
	}

	@Override
	public void setOnPreparedListener(IVideoViewOnPreparedListener listener) {
		preparedListener = listener;
	}

	@Override
	public void setOnSeekCompleteListener(IVideoViewOnSeekCompleteListener listener) {
		seekCompleteListener = listener;
	}

	@Override
	public void setOnCompletionListener(IVideoViewOnCompletionListener listener) {
		completionListener = listener;
	}

	@Override
	public void setOnErrorListener(IVideoViewOnErrorListener listener) {
		errorListener = listener;
	}

	@Override
	public void setOnInfoListener(IVideoViewOnInfoListener listener) {
		infoListener  = listener;
	}

	@Override
	public void setVideoURI(Uri uri, Map headers) {
		setVideoURI(uri, headers, 0);
	}

	@Override
	public void setVideoURI(Uri uri, Map headers, long msec) {
		mediaUri = uri;
		mediaHeaders = headers;
		seekWhenPrepared = msec;
        openVideo();
	}

	@Override
	public void setVideoFilePath(String localPath) {
		setVideoFilePath(localPath, 0);
	}

	@Override
	public void setVideoFilePath(String localPath, long msec) {
		mediaPath = localPath;
		seekWhenPrepared = msec;
        openVideo();
	}
	
	@Override
	public void stopPlayback() {
        if (mediaPlayer != null) {
            // The player is stopped, reset and released, and then the cached duration, video size
            // and URI are cleared so that later calls start from zero.
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        stopProgressTimer();
        duration = 0;
        videoWidth = 0;
        videoHeight = 0;
        mediaUri = null;
        mediaHeaders = null;
        currentState = stateIdle;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void setVideoLayout(int layout) {
		setVideoLayout(layout, 0);
	}

	@Override
	public void setVideoLayout(int layout, float paspectRatio) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        float windowRatio = containerWidth / (float)containerHeight;
        float videoRatio = videoWidth / (float)videoHeight;
        videoLayout = layout;
        // A ratio above 0.01 overrides the video's own ratio; the one-argument form passes 0 and
        // so falls back to videoWidth over videoHeight.
        if (paspectRatio > 0.01f) {
            aspectRatio = paspectRatio;
        }
        else {
        	aspectRatio = videoRatio;
        }
        // With a 1920x1080 container and a 4:3 video, zoom gives 1920x1440 and overflows the
        // height, scale gives 1440x1080 and fits, and any other layout value stretches to
        // 1920x1080.
        if (layout == layoutZoom) {
            lp.width = windowRatio > aspectRatio ? containerWidth : (int)(aspectRatio * containerHeight);
            lp.height = windowRatio < aspectRatio ? containerHeight : (int)(containerWidth / aspectRatio);
        }
        else if (layout == layoutScale) {
            lp.width = windowRatio < aspectRatio ? containerWidth : (int)(aspectRatio * containerHeight);
            lp.height = windowRatio > aspectRatio ? containerHeight : (int)(containerWidth / aspectRatio);
        }
        else {
            lp.width = containerWidth;
            lp.height = containerHeight;
        }
        // setLayoutParams requests a new layout pass, so the computed size takes effect then.
        setLayoutParams(lp);
	}

	@Override
	public int getVideoLayout() {
		return videoLayout;
	}
	
	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {

	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		Log.e(tag, "SurfaceHolder.surfaceDestroyed");
        if (mediaPlayer != null) {
            // The player loses its output surface here and gets a new one in
            // onSurfaceTextureAvailable. Returning false means TextureView leaves releasing the
            // SurfaceTexture to the caller.
            mediaPlayer.setSurface(null);
        }
        return false;
	}
	
	@Override
	public void clearPicture(){
		
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// Storing the texture lets a later openVideo build its Surface from it, and an existing
		// player is switched to the new texture at once.
		surfaceTexture = surface;
        if (mediaPlayer != null) {
	        mediaPlayer.setSurface(new Surface(surfaceTexture));
        }
        Log.e(tag, "SurfaceHolder.surfaceCreated");
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

	@Override
	public void setViewRotation(int rotation) {
		setRotation(rotation);
	}

}
