package cn.com.qualezo.sdk.show.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

import cn.com.qualezo.sdk.common.CountdownTimer;
import cn.com.qualezo.sdk.common.Logger;
import cn.com.qualezo.sdk.core.constant.EventType;
import cn.com.qualezo.sdk.model.AdInfo;
import cn.com.qualezo.sdk.model.AdMaterial;
import cn.com.qualezo.sdk.show.bridge.ItemListener;
import cn.com.qualezo.sdk.show.controller.MaterialConstants;
import cn.com.qualezo.sdk.show.listener.ProgressListener;
import cn.com.qualezo.sdk.show.listener.TouchListener;
import cn.com.qualezo.sdk.show.support.AssetLoader;
import cn.com.qualezo.sdk.show.tracking.EventSender;

/**
 * The view of a video ad (the pre-roll): plays the materials of the response's ads one after the
 * other, a video material through a MediaPlayer, a picture for its duration, counting down, and
 * shows its close button after five seconds. It tells its progress listener when it starts, the
 * time left, a playback error, a skip and the end; a touch goes to its touch listener.
 */
public final class AdContentView extends BaseAdView {

	private static final long CLOSE_DELAY_MS = 5000;

	ProgressListener videoListener;
	TouchListener adListener;
	private ItemListener itemListener;

	MediaPlayer mediaPlayer;
	SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	private ImageView imageView;
	ImageView closeButton;

	/** The surface exists, so a video can play on it. */
	boolean completed;
	/** The ad is paused (a landing page is open, or the player asked). */
	boolean paused;
	/** The first material has started. */
	boolean prepared;
	int savedPosition;

	private CountdownTimer playTimer;
	private CountdownTimer closeTimer;
	private long timerStartedAt;
	private long timerLeftMs;
	private int adPosition = -1;
	private int materialPosition = -1;
	private boolean finished;

	public AdContentView(Context context, EventSender adConfig) {
		super(context, adConfig);
		setBackgroundColor(Color.BLACK);
		this.container = new FrameLayout(this.appContext);
		this.container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		addView(this.container);

		this.surfaceView = new SurfaceView(context);
		this.surfaceView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		this.surfaceView.getHolder().addCallback(new VideoSurfaceCallback(this));
		this.surfaceView.setOnTouchListener(new VideoTouchListener(this));
		this.surfaceView.setVisibility(View.GONE);
		this.container.addView(this.surfaceView);

		this.imageView = new ImageView(context);
		this.imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		this.imageView.setOnTouchListener(new ImageTouchListener(this));
		this.imageView.setVisibility(View.GONE);
		this.container.addView(this.imageView);

		this.closeButton = new ImageView(context);
		FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(60, 60, Gravity.TOP | Gravity.RIGHT);
		this.closeButton.setLayoutParams(closeParams);
		this.closeButton.setImageBitmap(AssetLoader.loadBitmap(this.appContext, "mplus_mraid_close.png"));
		this.closeButton.setOnClickListener(new CloseClickListener(this, this));
		this.closeButton.setVisibility(View.GONE);
		this.container.addView(this.closeButton);
		createBadge();
	}

	public final void setAdListener(TouchListener listener) {
		this.adListener = listener;
	}

	public final void setProgressListener(ProgressListener listener) {
		this.videoListener = listener;
	}

	public final void setItemListener(ItemListener listener) {
		this.itemListener = listener;
	}

	boolean handleTouch(TouchListener listener, View v, MotionEvent event) {
		return dispatchTouch(listener, v, event);
	}

	/** Fits the ad into the given size. */
	public final void resize2(int width, int height) {
		resize(width, height);
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.width = width;
			params.height = height;
			setLayoutParams(params);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (adPosition < 0 && !finished) {
			showNextAd();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Taken off before the end (the close button, or the player stopped it): the ad was skipped.
		boolean skipped = !finished && prepared;
		release();
		finished = true;
		if (skipped && videoListener != null) {
			videoListener.onSkip();
		}
		super.onDetachedFromWindow();
	}

	/** Moves on to the next material, or the first of the next ad; after the last, completes. */
	final void showNextAd() {
		if (finished) {
			return;
		}
		stopMaterial();
		if (adGroup == null || adGroup.getItems() == null) {
			completeAd(this);
			return;
		}
		List<AdInfo> ads = adGroup.getItems();
		if (adPosition >= 0 && adSlot != null && adSlot.getImageList() != null
				&& materialPosition + 1 < adSlot.getImageList().size()) {
			materialPosition++;
		} else {
			adPosition++;
			materialPosition = 0;
			while (adPosition < ads.size()
					&& (ads.get(adPosition).getImageList() == null || ads.get(adPosition).getImageList().isEmpty())) {
				adPosition++;
			}
			if (adPosition >= ads.size()) {
				completeAd(this);
				return;
			}
			adSlot = ads.get(adPosition);
			if (itemListener != null) {
				itemListener.onItemChanged(adSlot);
			}
		}
		adItem = adSlot.getImageList().get(materialPosition);
		showMaterial();
	}

	private void showMaterial() {
		long durationMs = Math.max(1, adItem.getDuration()) * 1000L;
		EventSender.sendTrackEvent(adConfig, EventType.Show.getCode(), adPosition, materialPosition);
		if (!prepared) {
			prepared = true;
			if (videoListener != null) {
				videoListener.onStart();
			}
			closeTimer = new CloseButtonTimer(this, CLOSE_DELAY_MS);
			closeTimer.start();
		}
		if (MaterialConstants.videoExtensions.contains(adItem.getId())) {
			EventSender.sendTrackEvent(adConfig, EventType.VideoStart.getCode(), adPosition, materialPosition);
			imageView.setVisibility(View.GONE);
			surfaceView.setVisibility(View.VISIBLE);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this));
			mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this));
			mediaPlayer.setOnErrorListener(new VideoErrorListener(this));
			mediaPlayer.setOnBufferingUpdateListener(new VideoBufferingListener(this));
			savedPosition = 0;
			if (completed) {
				MediaPlayer player = mediaPlayer;
				startPlayback(this, surfaceHolder);
				if (mediaPlayer != player) {
					return;
				}
			}
			playTimer = new VideoPlayTimer(this, durationMs);
		} else {
			surfaceView.setVisibility(View.GONE);
			Bitmap bitmap = adItem.getTitle() == null ? null : BitmapFactory.decodeFile(adItem.getTitle());
			imageView.setImageBitmap(bitmap);
			imageView.setVisibility(View.VISIBLE);
			playTimer = new ImageDisplayTimer(this, durationMs);
		}
		timerLeftMs = durationMs;
		timerStartedAt = SystemClock.elapsedRealtime();
		if (!paused) {
			playTimer.start();
		}
		showBadge();
	}

	/** Plays the current video material on the surface: its local copy, else its URL. */
	static void startPlayback(AdContentView view, SurfaceHolder holder) {
		view.surfaceHolder = holder;
		if (view.mediaPlayer == null || view.adItem == null) {
			return;
		}
		try {
			view.mediaPlayer.reset();
			String source = view.adItem.getTitle() != null ? view.adItem.getTitle() : view.adItem.getImageUrl();
			view.mediaPlayer.setDataSource(source);
			view.mediaPlayer.setDisplay(holder);
			view.mediaPlayer.prepareAsync();
		} catch (Exception e) {
			Logger.error("video ad: " + e);
			if (view.videoListener != null) {
				view.videoListener.onPaused();
			}
			view.showNextAd();
		}
	}

	/** All ads have played: the ad completes. */
	static void completeAd(AdContentView view) {
		if (view.finished) {
			return;
		}
		view.release();
		view.finished = true;
		if (view.videoListener != null) {
			view.videoListener.onComplete();
		}
	}

	/** The close button timed out before the ad could start: it ends without completing. */
	static void finishPlayback(AdContentView view) {
		view.release();
		view.finished = true;
		detachFromParent(view);
	}

	public final void pause() {
		if (paused) {
			return;
		}
		paused = true;
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		if (playTimer != null) {
			playTimer.cancel();
			timerLeftMs -= SystemClock.elapsedRealtime() - timerStartedAt;
		}
	}

	public final void resume() {
		if (!paused) {
			return;
		}
		paused = false;
		if (mediaPlayer != null && completed) {
			mediaPlayer.start();
		}
		if (adItem != null && !finished) {
			playTimer = MaterialConstants.videoExtensions.contains(adItem.getId())
					? new VideoPlayTimer(this, Math.max(0, timerLeftMs))
					: new ImageDisplayTimer(this, Math.max(0, timerLeftMs));
			timerStartedAt = SystemClock.elapsedRealtime();
			playTimer.start();
		}
	}

	/** A click on the ad without a touch: as a tap in its middle. */
	public final void simulateClick() {
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, getWidth() / 2f, getHeight() / 2f, 0);
		if (adListener != null) {
			dispatchTouch(adListener, this, down);
		}
		down.recycle();
	}

	private void stopMaterial() {
		if (playTimer != null) {
			playTimer.cancel();
			playTimer = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void release() {
		stopMaterial();
		if (closeTimer != null) {
			closeTimer.cancel();
			closeTimer = null;
		}
	}
}
