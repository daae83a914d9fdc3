/*
 * Declares what a video view offers: choosing a source with an optional start position, transport
 * controls, sizing against a container, and listener registration.
 */
package com.lanvezo.app.view;

import android.net.Uri;
import android.view.View;

import java.util.Map;

public interface IVideoView {
	/**
	 * Info codes passed as the first argument to the info listener when playback stalls and when
	 * it moves again.
	 */
	public static final int INFO_BUFFERING_START = 701;
	public static final int INFO_BUFFERING_END = 702;
	/**
	 * Layout modes for setVideoLayout. In LocalTextureView, scale fits the whole frame inside the
	 * container, stretch fills it and ignores the aspect ratio, and zoom fills it and lets one
	 * side overflow.
	 */
	public static final int VIDEO_LAYOUT_SCALE  = 1;
	public static final int VIDEO_LAYOUT_STRETCH = 2;
	public static final int VIDEO_LAYOUT_ZOOM = 3;
	
	public int getContainerWidth();
	public int getmContainerHeight();
	public void setContainerSize(int width, int height);
	public void setVideoLayout(int layout);
	public void setVideoLayout(int layout, float aspectRatio);
	public int getVideoLayout();
	
	public View getView();
	public void clearPicture();
	
	public int getVideoWidth();
	public int getVideoHeight();

	public void setVideoURI(Uri uri, Map headers);
	public void setVideoURI(Uri uri, Map headers, long msec);

	public void setVideoFilePath(String localPath);
	public void setVideoFilePath(String localPath, long msec);
	
	public void start();
	public void pause();
	public void stopPlayback();
	
	public boolean isPlaying();
	public boolean isInPlaybackState();
	
	public long getDuration();
	public long getCurrentPosition();
	public void seekTo(long msec);

	public void setOnCompletionListener(IVideoViewOnCompletionListener listener);
	public void setOnSeekCompleteListener(IVideoViewOnSeekCompleteListener listener);
	public void setOnInfoListener(IVideoViewOnInfoListener listener);
	public void setOnErrorListener(IVideoViewOnErrorListener listener);
	public void setOnPreparedListener(IVideoViewOnPreparedListener listener);
	public void setViewRotation(int rotation);
}
