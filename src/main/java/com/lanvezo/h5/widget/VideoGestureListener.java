/*
 * Turns gestures on a UIVideoViewShell into player actions. A double tap toggles play/pause and a
 * single tap toggles the control bar. Scrolls go to UIVideoViewShell.handleSliding under a
 * touchMode fixed on the first decisive event, using the start x that onDown records.
 */
package com.lanvezo.h5.widget;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
	final UIVideoViewShell shell;

	private float downX;
	private float downY;
	private float viewWidth;
	private float viewHeight;

	public VideoGestureListener(UIVideoViewShell shell) {
		this.shell = shell;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent event) {
		// Taps that checkTouchOutsideBars rejects, or that arrive while the play/pause button is
		// disabled, return false and are not consumed.
		if(UIVideoViewShell.checkTouchOutsideBars(this.shell, (int) event.getY())){
			if (this.shell.playPauseButton.isEnabled()) {
				this.shell.togglePlayPause();
				return true;
			}
		}
		Log.e("UIVideoViewShell", "onDoubleTap");
		return false;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		this.downX = e.getX();
		this.downY = e.getY();
		this.viewWidth = this.shell.getWidth();
		this.viewHeight = this.shell.getHeight();
		Log.e("UIVideoViewShell", "onDown:" + this.downX);
		return super.onDown(e);
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) {
		// touch modes: 0 undecided, 1 horizontal, 2 right half vertical, 3 left half vertical
		if ((shell.touchMode == 0 && (Math.abs(distanceX) > Math.abs(distanceY))) || shell.touchMode == 1) {
			Log.d("UIVideoViewShell", "onScroll" + e1.getAction());
			// Horizontal mode needs |distanceX| strictly above |distanceY|. Once touchMode is
			// nonzero, each branch matches its own mode first, so this method never moves it to
			// another mode.
			shell.touchMode = 1;
			// distanceX is the previous x minus the current x, so a rightward drag passes a
			// negative value.
			UIVideoViewShell.handleSliding(shell, 1, (int) distanceX);
		} else if (shell.touchMode == 2 
				|| (shell.touchMode == 0 && downX > viewWidth * 1.0f / 2)) {
			shell.touchMode = 2;
			UIVideoViewShell.handleSliding(shell, shell.touchMode, (int) distanceY);
			Log.d("UIVideoViewShell", "PORTRAIT_SLIDING_RIGHT");
		} else if (shell.touchMode == 3 || (shell.touchMode == 0 && downX < viewWidth / 2)) {
			// A vertical scroll starting exactly at the midpoint matches neither half and leaves
			// touchMode at 0.
			shell.touchMode = 3;
			UIVideoViewShell.handleSliding(shell, shell.touchMode, (int) distanceY);
		}
		return true;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent event) {
		if(UIVideoViewShell.checkTouchOutsideBars(this.shell, (int) event.getY())){
			UIVideoViewShell.toggleControlBar(this.shell);
			return true;
		}
		Log.e("UIVideoViewShell","onSingleTapUp:" + event.getAction());
		return false;
	}
}
